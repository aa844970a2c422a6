package de.lorlanix.common.local.template;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

/**
 * Bundles the current, the default and the custom Templates. 
 */
public class TemplateObject implements Serializable {

    private Template currentTemplate;
    /**
     * Vectors of Template; contains and remove rely on Template.equals, which compares name and
     * parts.
     */
    private Vector defaultTemplates = new Vector();
    private Vector customTemplates = new Vector();
    
    /**
     * Creates a TemplateObject that uses the given Vectors directly.
     * @param currentTemplate
     * @param defaultTemplates
     * @param customTemplates
     */
    protected TemplateObject(Template currentTemplate, Vector defaultTemplates, Vector customTemplates){
        this.currentTemplate = currentTemplate;
        this.defaultTemplates = defaultTemplates;
        this.customTemplates = customTemplates;        
    }

    /**
     * Default constructor. If oneOf the arrays is null it will be mapped to a vector of zero elements
     * @param currentTemplate
     * @param defaultTemplates
     * @param customTemplates
     */
    public TemplateObject(Template currentTemplate, Template[] defaultTemplates, Template[] customTemplates) {
        super();
        this.currentTemplate = currentTemplate;
        // A null array becomes an empty Vector; a non-null array is copied, so later array changes
        // do not affect this object.
        if(defaultTemplates == null)
            this.defaultTemplates = new Vector();
        else
            this.defaultTemplates = new Vector(Arrays.asList(defaultTemplates)); 
        if(customTemplates == null)
            this.customTemplates = new Vector();
        else
            this.customTemplates = new Vector(Arrays.asList(customTemplates));
    }
    
    /**
     * Method to add a custom Template to this TemplateObject.
     * @param customTemplate
     */
    public void addCustomTemplate(Template customTemplate){
        // Duplicates are detected by Template.equals, so a template with the same name but
        // different parts is still added.
        if(!customTemplates.contains(customTemplate))
            customTemplates.add(customTemplate);
    }

    /**
     * Checks if the given Template is contained in the Vector defaultTemplates or in customTemplates,
     * or is the current Template. Checking is done by <code>Template.equals()</code>. 
     * @param template the Template of interest
     * @return true if found else false
     */
    public boolean contains(Template template) {
        if(defaultTemplates.contains(template)|| customTemplates.contains(template))
            return true;
        // currentTemplate may be null, so it is checked before calling equals.
        if(currentTemplate != null && currentTemplate.equals(template))
            return true;
        return false;
    }

    /**
     * @return Returns the currentTemplate.
     */
    public Template getCurrentTemplate() {
        return currentTemplate;
    }

    /**
     * @return all custom Templates
     */
    public Template[] getCustomTemplates() {
        // Returns a new array each call; changing it leaves the Vector unchanged.
        return (Template[]) customTemplates.toArray(new Template[0]);
    }

    /**
     * @return all default Templates
     */
    public Template[] getDefaultTemplates() {
        return (Template[]) defaultTemplates.toArray(new Template[0]);
    }

    /**
     * Removes the given custom Template from this TemplateObject
     * @param customTemplate the Template to be removed
     */
    public void removeCustomTemplate(Template customTemplate){
        if(customTemplates.contains(customTemplate))
            customTemplates.remove(customTemplate);
    }

    /**
     * Sets the activeTemplate for this TemplateObject
     * @param currentTemplate The activeTemplate to set.
     */
    public void setCurrentTemplate(Template currentTemplate) {
        this.currentTemplate = currentTemplate;
    }

    /**
     * Sets all the custom Templates for this TemplateObject
     * @param customTemplates The customTemplates to set.
     */
    public void setCustomTemplates(Template[] customTemplates) {
        // Unlike the constructor, a null array here throws from Arrays.asList.
        this.customTemplates = new Vector(Arrays.asList(customTemplates));
    }

}
