package de.lorlanix.common.local.template;

import de.lorlanix.framework.Util;
import de.lorlanix.framework.core.AVErrorHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.Vector;

/**
 * Utility class to access Templates from disk and the system resources.
 * The default Templates for the available languages are read from the
 * system resources and cannot be manipulated. 
 * 
 * Templates made by the user are stored on disk. Each Template is a 
 * directory containing all relevant Template parts. 
 * 
 *
 */
public abstract class TemplateUtils {

    private static final String TEMPLATE_ACTIVE = "Active";
    private String templatePath = null;
    private Template activeTemplate = null;
    private Vector customTemplates = null;
    private Vector defaultTemplates = null;

    /**
     * Constructor for TemplateUtils. Before any other operation can be carried out this constructor has to
     * be called with the Template path given as specific to the underlying operating system.
     * @param templatePath
     */
    public TemplateUtils(String templatePath){
        // Appending the separator lets later code build paths by plain concatenation, e.g. "tpl"
        // becomes "tpl/" and part files become "tpl/<key>".
        if(!templatePath.endsWith(File.separator))
            templatePath = templatePath+File.separator;
        this.templatePath = templatePath;
    }

    /**
     * Deletes all Files and the Template Directory of the 
     * given custom Template. If the given Template does not
     * exist as custom Template the request is ignored. 
     * @param template
     */
    private void deleteCustomTemplate(Template template) {
        if (templateExists(template)) {
            // The directory is only removed when a loaded custom template with equal name and
            // parts exists, so a changed template is left on disk.
            File removeTemplate = new File(templatePath + getCustomTemplateDir()+ File.separator + template.getName());
            if (removeTemplate.exists()) {
                File[] removeTemplateParts = removeTemplate.listFiles();
                for (int i = 0; i < removeTemplateParts.length; i++) {
                    if (!removeTemplateParts[i].delete())
                        AVErrorHandler.getHandler().printDebugString(
                                "Custom Template: error deleting template part '"
                                        + templatePath + removeTemplateParts[i].getName() + "'");
                }
                if (!removeTemplate.delete())
                    AVErrorHandler.getHandler().printDebugString(
                            "Custom Template: error deleting template '" + templatePath
                                    + template.getName() + "'");
            }
        }
    }

    /**
     * Returns all languages for which a directory exists
     * in the default Template path.
     * 
     * @return all available Languages
     */
    public Locale[] getAvailableLanguages() {
        String[] templateDirectories = null;
        Vector languages = new Vector();
        templateDirectories = Util.listSystemResourcesDirectories(getDefaultTemplatePath(), false);
        for (int i = 0; i < templateDirectories.length; i++) {
            // The part after the default template path is kept, e.g. "<path>de/x" gives "de/x",
            // and the text before the last separator, "de", is taken as the language.
            String directory = templateDirectories[i].substring(templateDirectories[i]
                    .indexOf(getDefaultTemplatePath())
                    + getDefaultTemplatePath().length());
            String templateLanguage = directory.substring(0, directory.lastIndexOf(File.separator));
            try {
                Locale locale = new Locale(templateLanguage);
                // getISO3Language throws MissingResourceException for unknown codes, which filters
                // out directories that are not languages.
                locale.getISO3Language();

                // Several resource directories can map to one language; Locale.equals removes the
                // duplicates.
                if (!languages.contains(locale))
                    languages.add(locale);
            } catch (Exception e) {
                // Ignore directories that are no valid language
            }
        }
        return (Locale[]) languages.toArray(new Locale[0]);
    }

    /**
     * @return the activeTemplate or <code>null</code> if none exists
     */
    public Template getActiveTemplate(){
        return activeTemplate;
    }

    /**
     * Lists all files for the active Template parts. If the Template dir
     * does not exist then it will be created.
     * 
     * @return a File array of the Template parts
     */
    private File[] getActiveTemplateList(){
        return getTemplateDirList(true);
    }

    /**
     * Returns the custom Template with the given name.
     * 
     * @param name
     * @return <code>Template</code> object for the given name or <code>null</code>
     */
    public Template getCustomTemplate(String name){
        // Only valid after readTemplates has filled customTemplates; before that this throws
        // NullPointerException.
        for(int i = 0; i< customTemplates.size(); i++){
            if(((Template) customTemplates.get(i)).getName().equals(name))
                return (Template) customTemplates.get(i);
        }
        return null;
    }

    /**
     * Lists all custom Template directories. If the custom Template directory
     * does not exist then it will be created.
     * 
     * @return a File array of the custom Template directories
     */
    private File[] getCustomTemplateList(){
        return getTemplateDirList(false);
    }

    /**
     * @return the customTemplates
     */
    public Vector getCustomTemplates() {
        return customTemplates;
    }

    /**
     * Returns the default Template for the given language.
     * 
     * @return the default Template or <code>null</code> if none exists.
     */
    public Template getDefaultTemplate(Locale language){
        for(int i = 0; i< defaultTemplates.size(); i++){
            // Default templates are named by the locale's display language in the JVM default
            // locale, so matching depends on that locale too.
            if(((Template) defaultTemplates.get(i)).getName().equals(language.getDisplayLanguage()))
                return (Template) defaultTemplates.get(i);
        }
        return null;
    }

    /**
     * @return the defaultTemplates
     */
    public Vector getDefaultTemplates() {
        return defaultTemplates;
    }

    /**
     * Helper method which creates the Template Directory if necessary. Afterwards
     * the filtered File list of the directory is returned  
     * @param current true if selecting the active Template is desired
     * @return a File array of the Template parts
     */
    private File[] getTemplateDirList(boolean current) {
        File templateFile = null;
        if (current)
            templateFile = new File(templatePath);
        else
            templateFile = new File(templatePath + getCustomTemplateDir());
            // Both branches create the directory if it is missing; on failure an empty array is
            // returned, so callers never see null from this path.
            if (!templateFile.exists() && !templateFile.mkdir()) {
                AVErrorHandler.getHandler().printlnDebugString(
                        "Template: error creating directory " + templateFile);
                return new File[0];
            }
        // The active template is stored as loose part files directly in templatePath, while custom
        // templates are subdirectories below getCustomTemplateDir().
        if (current)
            return templateFile.listFiles(new TemplateFileFilter(false));
        else
            return templateFile.listFiles(new TemplateFileFilter(true));
    }

    /**
     * Reads the currently used Template. If there is no active Template
     * on the Disk, the default Template will be used.
     */
    private void readActiveTemplate() {
        // Relies on the default and custom lists already being read; readTemplates calls the
        // readers in that order.
        this.activeTemplate = readTemplate(TEMPLATE_ACTIVE, getActiveTemplateList());
        if (this.activeTemplate == null) {
            // With no active part files on disk the default language's template is used, which may
            // be null if none was read.
            this.activeTemplate = getDefaultTemplate(getDefaultLanguage());
            return;
        }
        // Swaps the freshly read copy for the equal instance already in a list, so the
        // TemplateObject holds the same object in both places.
        for (int i = 0; i < getDefaultTemplates().size(); i++) {
            if (getDefaultTemplates().get(i).equals(activeTemplate)) {
                this.activeTemplate = (Template)getDefaultTemplates().get(i);
                return;
            }
        }
        for (int i = 0; i < getCustomTemplates().size(); i++) {
            if (getCustomTemplates().get(i).equals(activeTemplate)) {
                this.activeTemplate =  (Template)getCustomTemplates().get(i);
                return;
            }
        }
        // An active template matching nothing known is kept as a custom template under the name
        // "Active".
        if (!customTemplates.contains(this.activeTemplate))
            customTemplates.add(this.activeTemplate);
    }

    /**
     * Reads all custom templates. If a template contains no Parts it
     * will be ignored. 
     * 
     * If a file is not a legal Template Part the file will be ignored
     * and a debug string is written.
     */
    private void readCustomTemplates(){
        File directoryList[];
        Vector tempTemplates = new Vector();

        directoryList = getCustomTemplateList();
        for (int i=0; i<directoryList.length; i++) {
            // Directories with no files yield null and are skipped; loose files only land here if
            // listFiles returns them.
            Template customTemplate = readTemplate(directoryList[i].getName(), directoryList[i].listFiles());
            if(customTemplate != null)
                tempTemplates.add(customTemplate);
        }
        // The list is built separately and swapped in at the end, so a reader never sees a
        // half-filled list.
        customTemplates = tempTemplates;
    }

    /**
     * Adds all available default Templates to defaultTemplates.
     * It is possible that not all parts are available for one 
     * language. Thus those available parts will be used only.
     */
    private void readDefaultTemplates() {
        Vector tempTemplates = new Vector();
        Locale[] languages = getAvailableLanguages();
        for (int i = 0; i < languages.length; i++) {
            Template defaultTemplate = readTemplate(languages[i]);
            if (defaultTemplate != null)
                tempTemplates.add(defaultTemplate);
        }
        defaultTemplates = tempTemplates;
    }

    /**
     * Fetches the Template of the given language from the system resources
     * @param language
     * @return the Template
     */
    private Template readTemplate(Locale language){
        String[] keys;
        // Parts that cannot be read keep the empty string from the Template constructor, so a
        // default template is returned even when every part is missing.
        Template defaultTemplate = getTemplate(language.getDisplayLanguage());
        keys = defaultTemplate.getPartKeys();
        for(int i =0;i<keys.length;i++){
            try {
                // getSystemResourceAsStream returns null for a missing resource; readTemplatePart
                // turns that into a null part. Resource names take "/" on every platform.
                String templatePart = readTemplatePart(ClassLoader
                        .getSystemResourceAsStream(getDefaultTemplatePath() + language
                                + "/" + keys[i]));
                if (templatePart != null) {
                    defaultTemplate.setPart(keys[i], templatePart);
                } else
                    AVErrorHandler.getHandler().printlnDebugString(
                            "Template part '" + keys[i] + "' not available for language '"
                                    + language.getDisplayLanguage() + "'!");
            } catch (UnknownTemplatePartException e) {
                AVErrorHandler.getHandler().printlnDebugString(e.getMessage());
            }
        }
        return defaultTemplate;
    }

    /**
     * Helper Method for reading all parts of a Template
     * @param fileList a File array for all Files of the Template
     * @return null if the name or the file list is missing or the list is empty, otherwise the read Template
     */
    private Template readTemplate(String name, File[] fileList){
        Template template = null;
        if (name != null && fileList != null) {
            // An empty file list gives a null template, so the template is ignored by the callers.
            template = (fileList.length > 0 ? getTemplate(name) : null);

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isFile()) {
                    try {
                        // The FileInputStream is closed by readTemplatePart via the reader, but
                        // only on the success path.
                        String templatePart = readTemplatePart(new FileInputStream(fileList[i]));
                        // A file whose name is not a part key raises UnknownTemplatePartException,
                        // which is logged and skipped.
                        if (templatePart != null)
                            template.setPart(fileList[i].getName(), templatePart);
                    } catch (FileNotFoundException e) {
                        AVErrorHandler.getHandler().printlnDebugString(
                                "Template: file not found '" + fileList[i] + "': "
                                        + e.getMessage());
                    } catch (UnknownTemplatePartException e) {
                        AVErrorHandler.getHandler().printlnDebugString(e.getMessage());
                    }
                }
            }
        }
        return template;
    }
    /**
     * Generates a <code>TemplateObject</code> with all Templates
     * @return a TemplateObject
     */
    public TemplateObject readTemplates(){
        // Order matters: readActiveTemplate looks the active template up in the default and custom
        // lists.
        readDefaultTemplates();
        readCustomTemplates();
        readActiveTemplate();
        return new TemplateObject(this.activeTemplate, getDefaultTemplates(), getCustomTemplates());
    }

    /**
     * Helper Method to read a stream of a TemplatePart to
     * a String. Streams are either a System resource or
     * a File.
     * @param stream InputStream to be read
     * @return a String of the InputStream
     */
    private String readTemplatePart(InputStream stream) {
        if (stream != null) {
            InputStreamReader isr;
            int c;
            String templatePart = "";
            try {
                // Uses the platform default charset, matching the writers below, which also use
                // it.
                isr = new InputStreamReader(stream);
                while ((c = isr.read()) != -1) {
                    // Builds the string one character at a time, so large parts cost time
                    // quadratic in their length.
                    templatePart += (char) c;
                }
                isr.close();
            } catch (IOException e) {
                AVErrorHandler.getHandler().printDebugString("Template Part: error reading Template Part: "+ e.getMessage());
                // Null signals a read failure; callers then keep the existing part value.
                return null;
            }
            return templatePart;
        }
        return null;
    }

    /**
     * Checks if the Directory exist
     * @param dirName a dir name to check
     * @return <code>true</code> if the dir exists - otherwise
     * <code>false</code>
     */
    private boolean templateDirectoryExists(String dirName){
        File[] templateDirList = getCustomTemplateList();
        for (int i = 0; i < templateDirList.length; i++) {
            if (templateDirList[i].getName().equals(dirName))
                return true;
        }
        return false;
    }

    /**
     * Determines if the given <code>Template</code> exists
     * 
     * @param template the <code>Template</code> of interest
     * @return true if the template exists. otherwise false
     */
    private boolean templateExists(Template template) {
        File[] templateDirList = getCustomTemplateList();
        // getCustomTemplate compares with the in-memory list, so this reflects the state of the
        // last readTemplates.
        if (templateDirectoryExists(template.getName())) {
            // a matching directory name is not enough, the contents have to match as well
            for (int i = 0; i < templateDirList.length; i++) {
                Template customTemplate = getCustomTemplate(templateDirList[i].getName());
                if (customTemplate != null && customTemplate.equals(template))
                    return true;
            }
            return false;
        } else
            return false;
    }

    /**
     * Writes all parts of the given activeTemplate to the
     * Template path.
     * @param currentTemplate Template associated with all Templateparts
     * to write
     */
    private void writeActiveTemplate(Template currentTemplate){
        String[] keys = currentTemplate.getPartKeys();
        for(int i=0; i< keys.length; i++){
            try{
                BufferedWriter br = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(new File(templatePath+keys[i]))));
                br.write(currentTemplate.getPart(keys[i]));
                br.close();
            }
            catch(Exception e){
                AVErrorHandler.getHandler().printDebugString("Active Template: error writing template part '"+ templatePath+keys[i] +"' :" + e.getMessage());
            }
        }
    }

    /**
     * Writes the given customTemplate to disk
     * 
     * @param template - The template to write
     */
    private void writeCustomTemplate(Template template){
        File templatePart;
        // An existing equal template is not rewritten; a same-named changed one gets its parts
        // overwritten in the existing directory.
        if (!templateExists(template)) {
            File newTemplate = new File(templatePath + getCustomTemplateDir() + File.separator + template.getName());
            if (!newTemplate.exists() && !newTemplate.mkdir()) {
                AVErrorHandler.getHandler().printDebugString(
                        "Custom Template: error making directory '" + template.getName()
                                + "' in " + templatePath + getCustomTemplateDir());
                return;
            }
            try{
                String[] keys = template.getPartKeys();
                for(int i=0; i< keys.length; i++){
                    templatePart = new File(newTemplate, keys[i]);
                    BufferedWriter br = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(templatePart)));
                    br.write(template.getPart(keys[i]));
                    br.close();
                }
            }
            catch(Exception e){
                AVErrorHandler.getHandler().printDebugString("Custom Template: error writing template '"+ template.getName() +"' :" + e.getMessage());
            }
        }
    }

    /**
     * Writes all Templates to disk. Templates that are removed by the user
     * will be deleted and active Templates will be set.
     * @param templates
     */
    public void writeTemplates(TemplateObject templates) {
        // The diff compares against the lists from the last readTemplates, so that must have run
        // on this instance first.
        TemplateUtils.TemplateDiffList list = new TemplateUtils.TemplateDiff().generateDiff(templates);
        for (int i = 0; i < list.getRemovedTemplates().size(); i++)
            deleteCustomTemplate((Template) list.getRemovedTemplates().elementAt(i));

        for (int i = 0; i < list.getAddedTemplates().size(); i++)
            writeCustomTemplate((Template) list.getAddedTemplates().elementAt(i));

        // A current template named like the default language is treated as the default, and the
        // active files are removed so the default is used on the next read.
        if (templates.getCurrentTemplate() != null
                && !templates.getCurrentTemplate().getName().equals(
                        getDefaultLanguage().getDisplayLanguage())) {
            writeActiveTemplate(templates.getCurrentTemplate());
        } else
            deleteActiveTemplate();
    }

    /**
     * Deletes the active template parts
     */
    private void deleteActiveTemplate() {
        // Any name works here, since only the key set of the concrete Template type is needed.
        String[] keys = getTemplate("dummy").getPartKeys();
        for (int i = 0; i < keys.length; i++) {
            // A missing file also makes delete return false, so this logs even when there was
            // nothing to delete.
            if (!new File(templatePath + keys[i]).delete())
                AVErrorHandler.getHandler().printDebugString(
                        "Active Template: error deleting template part '" + templatePath + keys[i]
                                + "'");
        }
    }
    
    /**
     * @return the directory where all Templates of this type are located
     */
    public abstract String getDefaultTemplatePath();
    
    

    /**
     * @return the directory where custom Templates of this type are located
     */
    public abstract String getCustomTemplateDir();

    /**
     * @return the default language for this Template
     */
    public abstract Locale getDefaultLanguage();
    
    /**
     * @return an instance of the template with the given name
     */
    public abstract Template getTemplate(String name);

    /**
     * Internal class for generating diffs. Currently only removed and added Templates  
     * are supported.
     */
    protected class TemplateDiff {

        private TemplateUtils.TemplateDiffList diff;

        /**
         * Internal Constructor for this class.
         */
        protected TemplateDiff() {
            diff = new TemplateUtils.TemplateDiffList();
        }

        /**
         * Generate differences between the actual Templates and 
         * the given Templateobject.
         * 
         * @param toDiff
         * @return a DiffList
         */
        public TemplateUtils.TemplateDiffList generateDiff(TemplateObject toDiff) {
            // An added template is one not equal to any loaded custom template, so an edited
            // template counts as added.
            for (int i = 0; i < toDiff.getCustomTemplates().length; i++) {
                if (!getCustomTemplates().contains(toDiff.getCustomTemplates()[i]))
                    diff.addedTemplates.addElement(toDiff.getCustomTemplates()[i]);
            }
            for (int i = 0; i < getCustomTemplates().size(); i++) {
                // Removal uses TemplateObject.contains, which also checks default templates and
                // the current template.
                if (!toDiff.contains((Template)getCustomTemplates().get(i)))
                    diff.removedTemplates.addElement(getCustomTemplates().get(i));
            }
            return diff;
        }
    }

    /**
     * Internal class as part of the Templatediff structure. 
     */
    protected class TemplateDiffList {

        protected Vector addedTemplates = new Vector();
        protected Vector removedTemplates = new Vector();

        /**
         * @return the addedTemplates
         */
        public Vector getAddedTemplates() {
            return addedTemplates;
        }

        /**
         * @return the removedTemplates
         */
        public Vector getRemovedTemplates() {
            return removedTemplates;
        }
    }

    /**
     * Internal class for FileFiltering
     */
    protected class TemplateFileFilter implements FileFilter {

        private boolean directories = false;

        /**
         * Constructor that sets the chosen option.
         * <code>directories</code> = true means filter only Directories 
         * and vice versa
         * 
         * @param directories
         */
        public TemplateFileFilter(boolean directories) {
            super();
            this.directories = directories;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.io.FileFilter#accept(java.io.File)
         */
        public boolean accept(File pathname) {
            // In directory mode only subdirectories pass; in file mode only files named like a
            // part key pass.
            if (directories && pathname.isDirectory()){
                return true;
            }
            else if (!directories && pathname.isFile()) {
                // A Template is created just to read the key set, so getPartKeys must not vary
                // with the name.
                String[] keys = getTemplate(TEMPLATE_ACTIVE).getPartKeys();
                for (int i = 0; i < keys.length; i++) {
                    if (keys[i].equals(pathname.getName()))
                        return true;
                }
                return false;
            } else
                return false;
        }
    }

}
