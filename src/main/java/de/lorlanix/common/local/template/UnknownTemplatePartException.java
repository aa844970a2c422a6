package de.lorlanix.common.local.template;

/**
 *	The Exception is thrown when the client tries to set an unknown Template part of a template
 *
 */
public class UnknownTemplatePartException extends Exception {

	
	/**
	 * Thrown by Template.setPart when the key was not among the keys the template was built with.
	 */
	public UnknownTemplatePartException(){
		super();
	}
	
	public UnknownTemplatePartException(String message){
		super(message);
	}
	
}
