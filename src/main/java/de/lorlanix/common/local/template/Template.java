package de.lorlanix.common.local.template;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Template base class. A Template has a name and a set of named parts.
 * 
 */
public abstract class Template implements Cloneable, Serializable {

    private Hashtable template;
    private String name;

    public Template(String name) {
        this.template = new Hashtable();
        this.name = name;
        // getPartKeys() is abstract and runs here before the subclass constructor body, so it must
        // not depend on subclass fields; every key starts as an empty string.
        for (int i = 0; i < getPartKeys().length; i++)
            template.put(getPartKeys()[i], "");
    }

    /**
     * @return the name of this Template
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the given part of this template if it exists. 
     * @param partKey should be one of the keys 
     * fetched by <code>getPartKeys()</code>
     * @return the desired part if it exists otherwise 
     * <code>null</code> 
     * @see #getPartKeys()
     */
    public String getPart(String partKey) {
        // Only keys created in the constructor exist, so any other key yields null rather than an
        // empty string.
        if (template.containsKey(partKey))
            return (String) template.get(partKey);
        else
            return null;
    }

    /**
     * @return the number of TemplateParts in this Template.
     */
    public int getPartCount() {
        return template.size();
    }

    /**
     * To assure consistency all children of this class must itself
     * decide how it's template parts are encoded.
     * @return an array of all keys in this Template.
     */
    public abstract String[] getPartKeys();

    /**
     * Sets the Name of this Template.
     * 
     * @param name - sets the name of the Template
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets a desired part in this Template if this template 
     * indeed contains such a part
     *  
     * @param partKey should be one out of the array reported by <code>getPartKeys()
     * </code>
     * @param part the content to be added to this Template
     * @throws UnknownTemplatePartException if the given key 
     * isn't part of this Template
     */
    public void setPart(String partKey, String part) throws UnknownTemplatePartException {
        // The key set is fixed at construction; setPart can replace a value but never adds a key.
        if (template.containsKey(partKey)) {
            template.put(partKey, part);
            return;
        }
        throw new UnknownTemplatePartException("'"+partKey +"' is no part of the Template '"+getName()+"'!");
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        try {
            // The clone gets a part table of its own, so setPart on it leaves the original as it is.
            Template clone = (Template) super.clone();
            clone.template = (Hashtable) template.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object) {
    	// Two templates are equal when names match and every key from this template's
    	// getPartKeys() has an equal part in the other.
    	if(object instanceof Template){
    		Template template = (Template) object;
			// The name is part of equality, so two templates with identical parts but different
			// names are not equal.
			if(!template.getName().equals(this.getName()))
				return false;
			String[] keys = getPartKeys();
			for (int i = 0; i < keys.length; i++) {
				Object templatePartThis = this.getPart(keys[i]);
				Object templatePartThat = template.getPart(keys[i]);
				// Both parts null counts as unequal.
				if(templatePartThis == null && templatePartThat == null)
					return false;
				// If only this part is null, this call throws NullPointerException.
				if(!templatePartThis.equals(templatePartThat))
					return false;
			}
			return true;
    	}
    	else return false;
    	
    }

}
