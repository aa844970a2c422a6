package de.lorlanix.avguard.panel;

/**
 * Interface for the subcomponents of the diagram panel. In this case the component
 * PanelDiagramGrid is affected. In PanelDiagram a super panel manages the
 * subcomponents.
 *
 *
 */
public interface TopLabelInterface{
    
    /**
     * During the execution of the program, values can change in such a way that the scaling
     * of the diagram is insufficient and has to be adjusted. This Interface provides a method
     * for the adjustment of the subcomponent.
     *
     * @param topLabelInt the new scaling value
     */
    public void setTopLabel(int topLabelInt);
}
