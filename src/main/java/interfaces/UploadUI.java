package interfaces;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Swing frame whose constructor builds its component lists and then loads rule groups from an XML
 * config. If that config cannot be read, the whole process exits.
 */
public class UploadUI extends javax.swing.JFrame
{
    /**
     * Maps a string key to a list of strings. It starts empty in initComponents.
     */
    private HashMap<String, ArrayList<String> > dicom_files;
    private String last_seriesNameLocal_Value;

    /**
     * load_rules fills only the map at index 0. A group's Name is the key, and a later group with
     * the same name replaces an earlier one.
     */
    private ArrayList<HashMap<String, RuleGroup> > rules;
    private JFileChooser OpenDirChooser;
    private JFileChooser SaveFileChooser;

    private void load_rules()
    {
        // rules must already exist. initComponents creates it, so the constructor has to call
        // initComponents before this method.
        rules.add(new HashMap<String, RuleGroup>());

        // The false argument makes the builder non-validating, so no DTD or schema check is made
        // against the config.
        SAXBuilder builder = new SAXBuilder(false);
        // The config file needs no external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        try
        {
            // The path is absolute and fixed, so the config is read from that location no matter
            // what the working directory is.
            doc = builder.build("/home/demo/UploadGUI.xml");

        }
        catch (JDOMException ex)
        {
            System.out.println("ERROR: Cannot load config file: " + ex.toString());
            // The JVM ends here with status -1, which a Unix shell sees as 255. The caller never
            // gets an exception.
            System.exit(-1);
            return;
        }
        catch (IOException ex)
        {
            System.out.println("ERROR:  Cannot load config file: " + ex.toString());
            System.exit(-1);
            return;
        }

        Element root = doc.getRootElement();
        // JDOM returns a raw List of child Elements only, so the casts below do not meet text or
        // comment nodes.
        List ruleSet = root.getChildren();
        for(Object ruleGroup_ : ruleSet)
        {
            Element ruleGroup = (Element) ruleGroup_;
            List groupChildren = ruleGroup.getChildren();

            RuleGroup newRuleGroup = new RuleGroup();
            // A group with no Name element is stored under the empty string. Several unnamed
            // groups overwrite each other under that key.
            String name = "";
            for(Object rule_ : groupChildren)
            {
                Element rule = (Element) rule_;
                List ruleChildren = rule.getChildren();
                // Element names are matched exactly and case-sensitively. Any other child of a
                // group is ignored.
                if(rule.getName().contentEquals("Rule"))
                {
                    Rule newRule = new Rule();
                    for(Object subrule_ : ruleChildren)
                    {
                        Element subrule = (Element) subrule_;
                        List subruleChildren = subrule.getChildren();
                        // Only SubRule and OnSuccess are read inside a Rule. Other children are
                        // skipped.
                        if(subrule.getName().contentEquals("SubRule"))
                        {
                            SubRule newSubRule = new SubRule();
                            for(Object subrule_info_ : subruleChildren)
                            {
                                Element subrule_info = (Element) subrule_info_;
                                // Values are taken from getText() untrimmed, so whitespace or line
                                // breaks around the text stay in source, field, regexp and
                                // grouping. A field missing from the XML keeps whatever SubRule
                                // sets by default.
                                if(subrule_info.getName().contentEquals("Source"))
                                    newSubRule.source = subrule_info.getText();
                                else if(subrule_info.getName().contentEquals("Field"))
                                    newSubRule.field = subrule_info.getText();
                                else if(subrule_info.getName().contentEquals("Regexp"))
                                    newSubRule.regexp = subrule_info.getText();
                                else if(subrule_info.getName().contentEquals("Grouping"))
                                    newSubRule.grouping = subrule_info.getText();
                                else if(subrule_info.getName().contentEquals("Depth"))
                                    newSubRule.depth = Integer.parseInt(subrule_info.getText());
                            }
                            // Subrules are kept in document order.
                            newRule.subrules.add(newSubRule);
                        }
                        else if(subrule.getName().contentEquals("OnSuccess"))
                        {
                            // If a Rule has several OnSuccess elements, the last one wins.
                            newRule.on_success = subrule.getText();
                        }
                    }

                    // A Rule is added even when it has no SubRule children.
                    newRuleGroup.rules.add(newRule);
                }
                else if(rule.getName().contentEquals("Name"))
                {
                    // If a group has several Name elements, the last one wins. It may appear
                    // before or after the Rule elements, because the group is only stored once all
                    // of its children are scanned.
                    name = rule.getText();
                }
            }
            // The map is written only after the whole group is parsed, so a group is never stored
            // half-built.
            rules.get(0).put(name, newRuleGroup);
        }

    }

    /**
     * Creates new form UploadUI
     */
    public UploadUI()
    {

        // This must run first, because it creates the rules list that load_rules adds to.
        initComponents();
        load_rules();
    }

    private void initComponents()
    {
        // Every component list is allocated here, before add_components and
        // add_internal_components are called below.
        jPanel1 = new ArrayList<>();
        jPanel3 = new ArrayList<>();
        jPanel6 = new ArrayList<>();
        jSeparator2 = new ArrayList<>();
        jSeparator6 = new ArrayList<>();
        FileSystem_Select = new ArrayList<>();
        BIRNID_Select = new ArrayList<>();
        acquisitionSiteID_Select = new ArrayList<>();
        subjectGroup_Select = new ArrayList<>();
        projectName_Select = new ArrayList<>();
        projectID_Select = new ArrayList<>();
        visitName_Select = new ArrayList<>();
        visitID_Select = new ArrayList<>();
        visitVisitDate_Select = new ArrayList<>();
        visitVisitType_Select = new ArrayList<>();
        visitDescription_Select = new ArrayList<>();
        studyName_Select = new ArrayList<>();
        studyID_Select = new ArrayList<>();
        studyStudyTime_Select = new ArrayList<>();
        studyDescription_Select = new ArrayList<>();
        subjectGroup_ModifyRule = new ArrayList<>();
        projectName_ModifyRule = new ArrayList<>();
        visitVisitDate_ModifyRule = new ArrayList<>();
        visitVisitType_ModifyRule = new ArrayList<>();
        visitDescription_ModifyRule = new ArrayList<>();
        studyName_ModifyRule = new ArrayList<>();
        studyID_ModifyRule = new ArrayList<>();
        studyStudyTime_ModifyRule = new ArrayList<>();
        studyDescription_ModifyRule = new ArrayList<>();
        acquisitionSiteID_ModifyRule = new ArrayList<>();
        BIRNID_ModifyRule = new ArrayList<>();
        FileSystem_ModifyRule = new ArrayList<>();
        projectID_ModifyRule = new ArrayList<>();
        visitName_ModifyRule = new ArrayList<>();
        visitID_ModifyRule = new ArrayList<>();
        jPanel7 = new ArrayList<>();
        GenerateAll_ModifyRule = new ArrayList<>();
        GenerateAll_Button = new ArrayList<>();
        SelectAllInSeries = new ArrayList<>();
        SelectNoneInSeries = new ArrayList<>();
        NewSeries = new ArrayList<>();
        DuplicateSeries = new ArrayList<>();
        DeleteSeries = new ArrayList<>();
        jTabbedPane3 = new ArrayList<>();
        jPanel8 = new ArrayList<>();
        jSeparator8 = new ArrayList<>();
        seriesNameLocal_ModifyRule = new ArrayList<>();
        seriesNameLocal_Selected = new ArrayList<>();
        seriesNameStandard_Selected = new ArrayList<>();
        seriesID_Selected = new ArrayList<>();
        seriesSeriesTime_Selected = new ArrayList<>();
        seriesDescription_Selected = new ArrayList<>();
        seriesType_Selected = new ArrayList<>();
        seriesNameStandard_ModifyRule = new ArrayList<>();
        seriesID_ModifyRule = new ArrayList<>();
        seriesSeriesTime_ModifyRule = new ArrayList<>();
        seriesDescription_ModifyRule = new ArrayList<>();
        seriesType_ModifyRule = new ArrayList<>();
        seriesParadigm_ModifyRule = new ArrayList<>();
        seriesParadigmVersion_ModifyRule = new ArrayList<>();
        seriesNumber_ModifyRule = new ArrayList<>();
        seriesSliceorder_ModifyRule = new ArrayList<>();
        seriesDiscardAcq_ModifyRule = new ArrayList<>();
        seriesParadigm_Selected = new ArrayList<>();
        seriesParadigmVersion_Selected = new ArrayList<>();
        seriesNumber_Selected = new ArrayList<>();
        seriesSliceOrder_Selected = new ArrayList<>();
        seriesDiscardAcq_Selected = new ArrayList<>();
        seriesParadigmVersion_Value = new ArrayList<>();
        seriesParadigm_Value = new ArrayList<>();
        seriesNumber_Value = new ArrayList<>();
        seriesSliceOrder_Value = new ArrayList<>();
        seriesDiscardAcq_Value = new ArrayList<>();
        seriesNameStandard_Value = new ArrayList<>();
        seriesNameLocal_Value = new ArrayList<>();
        seriesID_Value = new ArrayList<>();
        seriesSeriesTime_Value = new ArrayList<>();
        seriesDescription_Value = new ArrayList<>();
        seriesType_Value = new ArrayList<>();
        OpenDir = new ArrayList<>();
        Save = new ArrayList<>();
        SelectAll = new ArrayList<>();
        SelectNone = new ArrayList<>();
        MergeXML = new ArrayList<>();
        ApplySelectedRules = new ArrayList<>();
        acquisitionSiteID_Value = new ArrayList<>();
        subjectGroup_Value = new ArrayList<>();
        projectName_Value = new ArrayList<>();
        BIRNID_Value = new ArrayList<>();
        FileSystem_Value = new ArrayList<>();
        projectID_Value = new ArrayList<>();
        visitName_Value = new ArrayList<>();
        visitID_Value = new ArrayList<>();
        studyDescription_Value = new ArrayList<>();
        studyStudyTime_Value = new ArrayList<>();
        studyID_Value = new ArrayList<>();
        studyName_Value = new ArrayList<>();
        visitDescription_Value = new ArrayList<>();
        visitVisitType_Value = new ArrayList<>();
        visitVisitDate_Value = new ArrayList<>();
        Basepath = new ArrayList<>();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        // Starts empty, so the first comparison against a value has an empty string to compare
        // with.
        last_seriesNameLocal_Value = "";
        dicom_files = new HashMap<>();
        add_components("");
        add_internal_components(0);
        // rules is created after the two add calls, so it is still null while they run.
        rules = new ArrayList<>();
        OpenDirChooser = new JFileChooser();
        // The open dialog returns folders only, and the user may pick several at once.
        OpenDirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        OpenDirChooser.setMultiSelectionEnabled(true);
        SaveFileChooser = new JFileChooser()
        {
            // Ask before overwriting an existing file when saving
            @Override
            public void approveSelection()
            {
                // The prompt appears only for an existing file in a save dialog. A new file, or an
                // open dialog, goes straight to approveSelection below.
                if(getSelectedFile().exists() && getDialogType() == JFileChooser.SAVE_DIALOG)
                {
                    switch(JOptionPane.showConfirmDialog(getTopLevelAncestor(),
                            "The selected file already exists. Do you want to overwrite it?", "The file already exists",
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE))
                    {
                        case JOptionPane.YES_OPTION:
                            // Yes accepts the existing file and closes the chooser.
                            super.approveSelection();
                            return;
                        case JOptionPane.NO_OPTION:
                            // No leaves the chooser open so another name can be picked.
                            return;
                        case JOptionPane.CANCEL_OPTION:
                            // Cancel closes the chooser as if it had been cancelled, so no file is
                            // selected.
                            cancelSelection();
                            return;
                        default:
                            break;
                    }
                }
                super.approveSelection();
            }
        };
    }

    private ArrayList<javax.swing.JButton> ApplySelectedRules;
    private ArrayList<javax.swing.JLabel> Basepath;
    private ArrayList<javax.swing.JCheckBox> BIRNID_Select;
    private ArrayList<javax.swing.JButton> BIRNID_ModifyRule;
    private ArrayList<javax.swing.JComboBox> BIRNID_Value;
    private ArrayList<javax.swing.JButton> DeleteSeries;
    private ArrayList<javax.swing.JButton> DuplicateSeries;
    private ArrayList<javax.swing.JCheckBox> FileSystem_Select;
    private ArrayList<javax.swing.JButton> FileSystem_ModifyRule;
    private ArrayList<javax.swing.JComboBox> FileSystem_Value;
    private ArrayList<javax.swing.JButton> GenerateAll_Button;
    private ArrayList<javax.swing.JButton> GenerateAll_ModifyRule;
    private ArrayList<javax.swing.JButton> MergeXML;
    private ArrayList<javax.swing.JButton> NewSeries;
    private ArrayList<javax.swing.JButton> OpenDir;
    private ArrayList<javax.swing.JButton> Save;
    private ArrayList<javax.swing.JButton> SelectAll;
    private ArrayList<javax.swing.JButton> SelectAllInSeries;
    private ArrayList<javax.swing.JButton> SelectNone;
    private ArrayList<javax.swing.JButton> SelectNoneInSeries;
    private ArrayList<javax.swing.JButton> acquisitionSiteID_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> acquisitionSiteID_Select;
    private ArrayList<javax.swing.JComboBox> acquisitionSiteID_Value;
    private ArrayList<javax.swing.JPanel> jPanel1;
    private ArrayList<javax.swing.JPanel> jPanel3;
    private ArrayList<javax.swing.JPanel> jPanel6;
    private ArrayList<javax.swing.JPanel> jPanel7;
    /**
     * This field, jSeparator8 and the series fields are lists of lists, one level deeper than the
     * other component fields. Index into the outer list before the inner one.
     */
    private ArrayList<ArrayList<javax.swing.JPanel>> jPanel8;
    private ArrayList<javax.swing.JSeparator> jSeparator2;
    private ArrayList<javax.swing.JSeparator> jSeparator6;
    private ArrayList<ArrayList<javax.swing.JSeparator>> jSeparator8;
    /**
     * Unlike the other component fields, this is a single pane rather than a list.
     */
    private javax.swing.JTabbedPane jTabbedPane1;
    private ArrayList<javax.swing.JTabbedPane> jTabbedPane3;
    private ArrayList<javax.swing.JButton> projectID_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> projectID_Select;
    private ArrayList<javax.swing.JComboBox> projectID_Value;
    private ArrayList<javax.swing.JButton> projectName_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> projectName_Select;
    private ArrayList<javax.swing.JComboBox> projectName_Value;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesDescription_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesDescription_Selected;
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesDescription_Value;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesDiscardAcq_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesDiscardAcq_Selected;
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesDiscardAcq_Value;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesID_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesID_Selected;
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesID_Value;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesNameLocal_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesNameLocal_Selected;
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesNameLocal_Value;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesNameStandard_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesNameStandard_Selected;
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesNameStandard_Value;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesNumber_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesNumber_Selected;
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesNumber_Value;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesParadigmVersion_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesParadigmVersion_Selected;
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesParadigmVersion_Value;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesParadigm_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesParadigm_Selected;
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesParadigm_Value;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesSeriesTime_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesSeriesTime_Selected;
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesSeriesTime_Value;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesSliceOrder_Selected;
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesSliceOrder_Value;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesSliceorder_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesType_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesType_Selected;
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesType_Value;
    private ArrayList<javax.swing.JButton> studyDescription_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> studyDescription_Select;
    private ArrayList<javax.swing.JComboBox> studyDescription_Value;
    private ArrayList<javax.swing.JButton> studyID_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> studyID_Select;
    private ArrayList<javax.swing.JComboBox> studyID_Value;
    private ArrayList<javax.swing.JButton> studyName_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> studyName_Select;
    private ArrayList<javax.swing.JComboBox> studyName_Value;
    private ArrayList<javax.swing.JButton> studyStudyTime_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> studyStudyTime_Select;
    private ArrayList<javax.swing.JComboBox> studyStudyTime_Value;
    private ArrayList<javax.swing.JButton> subjectGroup_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> subjectGroup_Select;
    private ArrayList<javax.swing.JComboBox> subjectGroup_Value;
    private ArrayList<javax.swing.JButton> visitDescription_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> visitDescription_Select;
    private ArrayList<javax.swing.JComboBox> visitDescription_Value;
    private ArrayList<javax.swing.JButton> visitID_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> visitID_Select;
    private ArrayList<javax.swing.JComboBox> visitID_Value;
    private ArrayList<javax.swing.JButton> visitName_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> visitName_Select;
    private ArrayList<javax.swing.JComboBox> visitName_Value;
    private ArrayList<javax.swing.JButton> visitVisitDate_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> visitVisitDate_Select;
    private ArrayList<javax.swing.JComboBox> visitVisitDate_Value;
    private ArrayList<javax.swing.JButton> visitVisitType_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> visitVisitType_Select;
    private ArrayList<javax.swing.JComboBox> visitVisitType_Value;

    
}
