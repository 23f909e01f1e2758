/*
 * Shows a Swing window where each opened DICOM directory becomes a top-level tab of exam fields
 * with nested series tabs. Every component sits in parallel lists indexed by tab and then by
 * series tab, and index 0 is a Master tab at both levels. Generate All groups a tab's files by
 * study and series UID, names each group with the series/nameStandard rule group, copies the files
 * into per-series subdirectories and adds series tabs. Apply Selected Rules then fills ticked
 * fields by running rule groups from the XML configuration on the files Generate All recorded.
 * Save writes each tab to XML, and Merge XML reads that XML back.
 */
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.TagFromName;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.pixelmed.dicom.DicomFileUtilities;
import java.awt.EventQueue;

/**
 * DICOM upload user interface.
 */
public class UploadUI extends javax.swing.JFrame
{
    /**
     * Maps a series key to the paths of the original DICOM files in that series. Generate All
     * builds each key from the series UID, "__" and the standard name, which is also the name of
     * the subdirectory it copies into. Renaming a series' local name moves the entry to the new
     * name. get_tab_metadata looks a list up by a row's selected local name and uses only its
     * first path.
     */
    private HashMap<String, ArrayList<String> > dicom_files;
    /**
     * Holds the local name a series field showed when it gained focus, so the focus-lost handler
     * knows which directory to rename. One value serves every series row, so it only means
     * something between a focus gain and the loss that follows.
     */
    private String last_seriesNameLocal_Value;

    /**
     * Rule groups keyed by the Name element of each group in the configuration file. Every lookup
     * reads rules.get(0). load_rules appends a map on each call but always fills rules.get(0).
     */
    private ArrayList<HashMap<String, RuleGroup> > rules;
    /**
     * Lets the user pick one or more directories at once; OpenDirMouseClicked turns each one into
     * its own top-level tab.
     */
    private JFileChooser OpenDirChooser;
    /**
     * Serves two callers: Save uses it as a save dialog with an overwrite prompt, and Merge XML
     * uses it as an open dialog.
     */
    private JFileChooser SaveFileChooser;
    /**
     * The rule configuration, read by load_rules and edited in ModifyRuleUI.
     */
    private static final String rules_file = "/home/demo/UploadGUI.xml";

    /**
     * Parses the rule configuration into RuleGroup, Rule and SubRule objects. The root's children
     * are groups, a group holds Rule elements and one Name, and a Rule holds SubRule elements and
     * an OnSuccess template. A file that can't be read or parsed ends the program. It must run
     * after initComponents, which creates the rules list it appends to.
     */
    private void load_rules()
    {
        // On the first call this new map becomes rules.get(0), the map filled below and read by
        // every rule lookup.
        rules.add(new HashMap<String, RuleGroup>());

        // The false argument turns DTD validation off, so the file is only checked for
        // well-formedness and needs no document type declaration.
        SAXBuilder builder = new SAXBuilder(false);
        // The config file needs no external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        try
        {
            // Both handlers below print the exception and end the whole program, so no window is
            // shown with a broken or missing configuration.
            doc = builder.build(rules_file);

        }
        catch (JDOMException ex)
        {
            System.out.println("ERROR: Cannot load config file: " + ex.toString());
            System.exit(-1);
            return;
        }
        catch (IOException ex)
        {
            System.out.println("ERROR:  Cannot load config file: " + ex.toString());
            System.exit(-1);
            return;
        }

        // The root element's own name is not checked; only its children are read.
        Element root = doc.getRootElement();
        List ruleSet = root.getChildren();
        // Every child of the root is taken as one rule group, whatever its element name is.
        for(Object ruleGroup_ : ruleSet)
        {
            Element ruleGroup = (Element) ruleGroup_;
            List groupChildren = ruleGroup.getChildren();

            RuleGroup newRuleGroup = new RuleGroup();
            // Stays empty when the group has no Name element, so such a group is stored under the
            // empty string.
            String name = "";
            for(Object rule_ : groupChildren)
            {
                Element rule = (Element) rule_;
                List ruleChildren = rule.getChildren();
                // Only Rule and Name children are read; any other element in a group is skipped
                // without a message.
                if(rule.getName().contentEquals("Rule"))
                {
                    Rule newRule = new Rule();
                    for(Object subrule_ : ruleChildren)
                    {
                        Element subrule = (Element) subrule_;
                        List subruleChildren = subrule.getChildren();
                        // Inside a Rule only SubRule and OnSuccess are read. Subrules keep file
                        // order, and that order matters: try_query_recursive folds them left to
                        // right, and the on_success placeholders refer to them by position.
                        if(subrule.getName().contentEquals("SubRule"))
                        {
                            SubRule newSubRule = new SubRule();
                            for(Object subrule_info_ : subruleChildren)
                            {
                                // Depth is trimmed before it is parsed. A Depth that is not a
                                // whole number throws NumberFormatException out of load_rules,
                                // because only JDOMException and IOException are caught above.
                                Element subrule_info = (Element) subrule_info_;
                                // Values other than Depth are taken from getText() untrimmed, so whitespace or line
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
                                    newSubRule.depth = Integer.parseInt(subrule_info.getTextTrim());
                            }
                            // The subrule is added even when none of its known children were
                            // present.
                            newRule.subrules.add(newSubRule);
                        }
                        else if(subrule.getName().contentEquals("OnSuccess"))
                        {
                            // Kept untrimmed. Rule.apply_rule_to_file replaces the \{x:y}
                            // placeholders in this text when the rule succeeds.
                            newRule.on_success = subrule.getText();
                        }
                    }

                    // Rules keep their file order inside the group, and
                    // RuleGroup.apply_rule_to_file returns their values in that order.
                    newRuleGroup.rules.add(newRule);
                }
                else if(rule.getName().contentEquals("Name"))
                {
                    name = rule.getText();
                }
            }
            // The group is stored only after all its children are read, so Name may come before or
            // after the Rule elements. put replaces an earlier group with the same name, so the
            // last one in the file wins.
            rules.get(0).put(name, newRuleGroup);
        }

    }

    /**
     * Creates new form UploadUI
     */
    public UploadUI()
    {

        // initComponents must run first. It creates the rules list that load_rules appends to, as
        // well as the Master tab and its Master series tab.
        initComponents();
        load_rules();
    }

    /**
     * Creates every per-tab component list empty, builds the Master tab through add_components and
     * add_internal_components, and then sets up the rules list and the two file choosers.
     */
    private void initComponents()
    {
        // All per-tab lists start empty. add_components appends one entry to each list per call,
        // so each list is as long as the number of top-level tabs.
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
        // Created before add_components runs, because add_components adds each tab's panel to it.
        jTabbedPane1 = new javax.swing.JTabbedPane();
        last_seriesNameLocal_Value = "";
        // Starts empty; only Generate All and the local-name rename handler put entries into it.
        dicom_files = new HashMap<>();
        // An empty path gives the Master tab at index 0, whose Basepath label is blank.
        add_components("");
        // Adds series row 0, the Master series tab, to the Master tab.
        add_internal_components(0);
        // The constructor calls load_rules right after this method, and load_rules needs this list
        // to exist.
        rules = new ArrayList<>();
        OpenDirChooser = new JFileChooser();
        // Only directories can be chosen. Each chosen directory is passed whole to add_components
        // as a base path.
        OpenDirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // With multiple selection, one dialog can open several tabs in one go.
        OpenDirChooser.setMultiSelectionEnabled(true);
        SaveFileChooser = new JFileChooser()
        {
            // Ask before overwriting an existing file when saving
            @Override
            public void approveSelection()
            {
                // Only save dialogs are checked, so Merge XML, which opens this same chooser as an
                // open dialog, gets its file without a prompt.
                if(getSelectedFile().exists() && getDialogType() == JFileChooser.SAVE_DIALOG)
                {
                    switch(JOptionPane.showConfirmDialog(getTopLevelAncestor(),
                            "The selected file already exists. Do you want to overwrite it?", "The file already exists",
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE))
                    {
                        case JOptionPane.YES_OPTION:
                            // Yes approves the existing file, and SaveMouseClicked then deletes it
                            // and writes the new XML in its place.
                            super.approveSelection();
                            return;
                        case JOptionPane.NO_OPTION:
                        case JOptionPane.CLOSED_OPTION:
                            // No, or closing the prompt, leaves the chooser open so another name
                            // can be picked.
                            return;
                        // Cancel closes the chooser with CANCEL_OPTION, and SaveMouseClicked skips
                        // the tab it was about to save.
                        case JOptionPane.CANCEL_OPTION:
                            cancelSelection();
                            return;
                        default:
                            break;
                    }
                }
                // Reached when the file does not exist yet, when the dialog is an open dialog, or
                // when the prompt returns any other value.
                super.approveSelection();
            }
        };
    }

    // Declare variables
    private ArrayList<javax.swing.JButton> ApplySelectedRules;
    /**
     * Holds the directory each tab was opened from. Generate All reads files under it and copies
     * into subdirectories of it, and the local-name rename handler moves directories inside it. It
     * is empty for the Master tab.
     */
    private ArrayList<javax.swing.JLabel> Basepath;
    /**
     * A ticked _Select box marks its field to be refilled by Apply Selected Rules. Select All and
     * Select None set these boxes in bulk.
     */
    private ArrayList<javax.swing.JCheckBox> BIRNID_Select;
    private ArrayList<javax.swing.JButton> BIRNID_ModifyRule;
    /**
     * Its selected text, together with project/name and visit/name, forms the tab title set by the
     * focus-lost handlers.
     */
    private ArrayList<javax.swing.JComboBox> BIRNID_Value;
    private ArrayList<javax.swing.JButton> DeleteSeries;
    private ArrayList<javax.swing.JButton> DuplicateSeries;
    private ArrayList<javax.swing.JCheckBox> FileSystem_Select;
    private ArrayList<javax.swing.JButton> FileSystem_ModifyRule;
    /**
     * The only exam field that keeps its items after add_components: an empty item, Local,
     * Local-SRB and SRB.
     */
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
     * One panel per series row per top-level tab; each panel is the content of a series tab.
     */
    private ArrayList<ArrayList<javax.swing.JPanel>> jPanel8;
    private ArrayList<javax.swing.JSeparator> jSeparator2;
    private ArrayList<javax.swing.JSeparator> jSeparator6;
    private ArrayList<ArrayList<javax.swing.JSeparator>> jSeparator8;
    /**
     * The top-level tabs. Its selected index decides which entry of every per-tab list the button
     * and focus handlers work on.
     */
    private javax.swing.JTabbedPane jTabbedPane1;
    /**
     * One series tab pane per top-level tab. Its tab count is used as the number of series rows,
     * so every nested series list must hold as many entries as the pane has tabs.
     */
    private ArrayList<javax.swing.JTabbedPane> jTabbedPane3;
    private ArrayList<javax.swing.JButton> projectID_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> projectID_Select;
    private ArrayList<javax.swing.JComboBox> projectID_Value;
    private ArrayList<javax.swing.JButton> projectName_ModifyRule;
    private ArrayList<javax.swing.JCheckBox> projectName_Select;
    private ArrayList<javax.swing.JComboBox> projectName_Value;
    /**
     * Series lists are indexed first by top-level tab and then by series row. Index 0 of each
     * inner list is the Master series row.
     */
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
    /**
     * Besides being shown, a series' local name is the key into dicom_files and the name of its
     * subdirectory under Basepath.
     */
    private ArrayList<ArrayList<javax.swing.JComboBox>> seriesNameLocal_Value;
    private ArrayList<ArrayList<javax.swing.JButton>> seriesNameStandard_ModifyRule;
    private ArrayList<ArrayList<javax.swing.JCheckBox>> seriesNameStandard_Selected;
    /**
     * Save leaves out any row whose standard name is empty or unset, and Merge XML matches
     * incoming series to rows by this value.
     */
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

    
 
    // Creates and lays out the components of a new tab; the first tab is the master tab.
    private void add_components(String filePath) {
    	// Every per-tab list holds one entry per existing tab, so the size of any of them is the
    	// index of the tab being added. For example, with Master and one opened directory, count
    	// is 2.
    	int count=ApplySelectedRules.size();
    	// Inserting at index count appends, which keeps entry i of every list belonging to tab i.
    	jPanel1.add(count,new JPanel());
  		jPanel3.add(count,new JPanel());
  		jPanel6.add(count,new JPanel());
  		jSeparator2.add(count,new JSeparator());
  		jSeparator6.add(count,new JSeparator());
  		FileSystem_Select.add(count,new JCheckBox());
    	BIRNID_Select.add(count,new JCheckBox());
    	acquisitionSiteID_Select.add(count,new JCheckBox());
    	subjectGroup_Select.add(count,new JCheckBox());
    	projectName_Select.add(count,new JCheckBox());
    	projectID_Select.add(count,new JCheckBox());
    	visitName_Select.add(count,new JCheckBox());
    	visitID_Select.add(count,new JCheckBox());
    	visitVisitDate_Select.add(count,new JCheckBox());
    	visitVisitType_Select.add(count,new JCheckBox());
    	visitDescription_Select.add(count,new JCheckBox());
    	studyName_Select.add(count,new JCheckBox());
    	studyID_Select.add(count,new JCheckBox());
    	studyStudyTime_Select.add(count,new JCheckBox());
    	studyDescription_Select.add(count,new JCheckBox());
		subjectGroup_ModifyRule.add(count,new JButton());
		projectName_ModifyRule.add(count,new JButton());
		visitVisitDate_ModifyRule.add(count,new JButton());
		visitVisitType_ModifyRule.add(count,new JButton());
		visitDescription_ModifyRule.add(count,new JButton());
		studyName_ModifyRule.add(count,new JButton());
		studyID_ModifyRule.add(count,new JButton());
		studyStudyTime_ModifyRule.add(count,new JButton());
		studyDescription_ModifyRule.add(count,new JButton());
		acquisitionSiteID_ModifyRule.add(count,new JButton());
		BIRNID_ModifyRule.add(count,new JButton());
		FileSystem_ModifyRule.add(count,new JButton());
		projectID_ModifyRule.add(count,new JButton());
		visitName_ModifyRule.add(count,new JButton());
		visitID_ModifyRule.add(count,new JButton());
		jPanel7.add(count,new JPanel());
		jTabbedPane3.add(count,new JTabbedPane());    
		OpenDir.add(count,new JButton());
		Save.add(count,new JButton());
		SelectAll.add(count,new JButton());
		SelectNone.add(count,new JButton());
		MergeXML.add(count,new JButton()); 
		ApplySelectedRules.add(count,new JButton());
		acquisitionSiteID_Value.add(count,new JComboBox());
		subjectGroup_Value.add(count,new JComboBox());
		projectName_Value.add(count,new JComboBox());
		BIRNID_Value.add(count,new JComboBox());
		FileSystem_Value.add(count,new JComboBox());
		projectID_Value.add(count,new JComboBox());
		visitName_Value.add(count,new JComboBox());
		visitID_Value.add(count,new JComboBox());
		studyDescription_Value.add(count,new JComboBox());
		studyStudyTime_Value.add(count,new JComboBox());
		studyID_Value.add(count,new JComboBox());
		studyName_Value.add(count,new JComboBox());
		visitDescription_Value.add(count,new JComboBox());
		visitVisitType_Value.add(count,new JComboBox());
		visitVisitDate_Value.add(count,new JComboBox());
		GenerateAll_ModifyRule.add(count,new JButton());
		GenerateAll_Button.add(count,new JButton());
		SelectAllInSeries.add(count,new JButton());
		SelectNoneInSeries.add(count,new JButton());
		NewSeries.add(count,new JButton());
		DuplicateSeries.add(count,new JButton());
		DeleteSeries.add(count,new JButton());
		
		Basepath.add(count,new JLabel());
		// The path is shown on the tab and is used later as the base directory for its files.
		Basepath.get(count).setText(filePath);
		
		
// Each new tab gets empty inner series lists here; add_internal_components appends one entry to
// each of them per series row.
seriesNameLocal_ModifyRule.add(count,new ArrayList());
seriesNameLocal_Selected.add(count,new ArrayList());
seriesNameStandard_Selected.add(count,new ArrayList());
seriesID_Selected.add(count,new ArrayList());
seriesSeriesTime_Selected.add(count,new ArrayList());
seriesDescription_Selected.add(count,new ArrayList());
seriesType_Selected.add(count,new ArrayList());
seriesNameStandard_ModifyRule.add(count,new ArrayList());
seriesID_ModifyRule.add(count,new ArrayList());
seriesSeriesTime_ModifyRule.add(count,new ArrayList());
seriesDescription_ModifyRule.add(count,new ArrayList());
seriesType_ModifyRule.add(count,new ArrayList());
seriesParadigm_ModifyRule.add(count,new ArrayList());
seriesParadigmVersion_ModifyRule.add(count,new ArrayList());
seriesNumber_ModifyRule.add(count,new ArrayList());
seriesSliceorder_ModifyRule.add(count,new ArrayList());
seriesDiscardAcq_ModifyRule.add(count,new ArrayList());
		
		
seriesParadigm_Selected.add(count,new ArrayList());
seriesParadigmVersion_Selected.add(count,new ArrayList());
seriesNumber_Selected.add(count,new ArrayList());
seriesSliceOrder_Selected.add(count,new ArrayList());
seriesDiscardAcq_Selected.add(count,new ArrayList());
seriesParadigmVersion_Value.add(count,new ArrayList());
seriesParadigm_Value.add(count,new ArrayList());
seriesNumber_Value.add(count,new ArrayList());
seriesSliceOrder_Value.add(count,new ArrayList());
seriesDiscardAcq_Value.add(count,new ArrayList());
seriesNameStandard_Value.add(count,new ArrayList());
seriesNameLocal_Value.add(count,new ArrayList());
seriesID_Value.add(count,new ArrayList());
seriesSeriesTime_Value.add(count,new ArrayList());
seriesDescription_Value.add(count,new ArrayList());
seriesType_Value.add(count,new ArrayList());


// Panels and separators of the series rows are kept per tab as well, so DeleteSeriesMouseClicked
// can remove a row's panel together with its fields.
jPanel8.add(count,new ArrayList());
jSeparator8.add(count,new ArrayList());
 
	        // Closing the main window ends the program. This is set again each time a tab is
	        // added, with the same effect.
	        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	        
	        jPanel3.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        jPanel3.get(count).setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

	        // jPanel6 is an empty panel whose layout asks for a width of 1288 pixels and no
	        // height; it only takes up space in jPanel3.
	        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6.get(count));
	        jPanel6.get(count).setLayout(jPanel6Layout);
	        jPanel6Layout.setHorizontalGroup(
	            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGap(0, 1288, Short.MAX_VALUE)
	        );
	        jPanel6Layout.setVerticalGroup(
	            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGap(0, 0, Short.MAX_VALUE)
	        );

	        jSeparator2.get(count).setOrientation(javax.swing.SwingConstants.VERTICAL);

	        // These labels match the rule-group names Apply Selected Rules looks up for the same
	        // fields, such as project/name, although that method uses its own string literals
	        // rather than reading the labels.
	        FileSystem_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        FileSystem_Select.get(count).setText("FileSystem");
	        FileSystem_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        FileSystem_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        BIRNID_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        BIRNID_Select.get(count).setText("BIRNID");
	        BIRNID_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        BIRNID_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        acquisitionSiteID_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        acquisitionSiteID_Select.get(count).setText("acquisitionSiteID");
	        acquisitionSiteID_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        acquisitionSiteID_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        subjectGroup_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        subjectGroup_Select.get(count).setText("subjectGroup");
	        subjectGroup_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        subjectGroup_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        projectName_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        projectName_Select.get(count).setText("project/name");
	        projectName_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        projectName_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        projectID_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        projectID_Select.get(count).setText("project/ID");
	        projectID_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        projectID_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        visitName_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        visitName_Select.get(count).setText("visit/name");
	        visitName_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        visitName_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        visitID_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        visitID_Select.get(count).setText("visit/ID");
	        visitID_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        visitID_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        visitVisitDate_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        visitVisitDate_Select.get(count).setText("visit/visitDate");
	        visitVisitDate_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        visitVisitDate_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        visitVisitType_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        visitVisitType_Select.get(count).setText("visit/visitType");
	        visitVisitType_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        visitVisitType_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        visitDescription_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        visitDescription_Select.get(count).setText("visit/description");
	        visitDescription_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        visitDescription_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        studyName_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        studyName_Select.get(count).setText("study/name");
	        studyName_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        studyName_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));
	        studyID_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        studyID_Select.get(count).setText("study/ID");
	        studyID_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        studyID_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));	        
	        studyStudyTime_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	    	studyStudyTime_Select.get(count).setText("study/studyTime");
	    	studyStudyTime_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    	studyStudyTime_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));	    	
	        studyDescription_Select.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        studyDescription_Select.get(count).setText("study/description");
	        studyDescription_Select.get(count).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        studyDescription_Select.get(count).setMargin(new java.awt.Insets(0, 0, 0, 0));	        
	        subjectGroup_ModifyRule.get(count).setText("Modify Rule");
	        projectName_ModifyRule.get(count).setText("Modify Rule");
	        visitVisitDate_ModifyRule.get(count).setText("Modify Rule");
	        visitVisitType_ModifyRule.get(count).setText("Modify Rule");
	        visitDescription_ModifyRule.get(count).setText("Modify Rule");
	        studyName_ModifyRule.get(count).setText("Modify Rule");
	        studyID_ModifyRule.get(count).setText("Modify Rule");  	 
	        studyStudyTime_ModifyRule.get(count).setText("Modify Rule");
	        studyDescription_ModifyRule.get(count).setText("Modify Rule");
	        acquisitionSiteID_ModifyRule.get(count).setText("Modify Rule");
	        BIRNID_ModifyRule.get(count).setText("Modify Rule");
	        FileSystem_ModifyRule.get(count).setText("Modify Rule");
	        // The FileSystem field is picked from its fixed list, and its Modify Rule button is
	        // disabled from the start.
	        FileSystem_ModifyRule.get(count).setEnabled(false);
	        
	        projectID_ModifyRule.get(count).setText("Modify Rule");
	        visitName_ModifyRule.get(count).setText("Modify Rule");
	        visitID_ModifyRule.get(count).setText("Modify Rule");


	        jPanel7.get(count).setBackground(new java.awt.Color(215, 209, 185));
	        jPanel7.get(count).setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

	        OpenDir.get(count).setText("Open Directory");
	        // Buttons are wired through mouse listeners rather than action listeners, so pressing
	        // a button from the keyboard does not run its handler. mouseClicked also needs press
	        // and release at the same spot.
	        OpenDir.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                OpenDirMouseClicked(evt);
	            }
	        });

	        Save.get(count).setText("Save");
	        Save.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                SaveMouseClicked(evt);
	            }
	        });

	        SelectAll.get(count).setText("Select All");
	        SelectAll.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                SelectAllMouseClicked(evt);
	            }
	        });

	        SelectNone.get(count).setText("Select None");
	        SelectNone.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                SelectNoneMouseClicked(evt);
	            }
	        });

	        MergeXML.get(count).setText("Merge XML");
	        MergeXML.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                MergeXMLMouseClicked(evt);
	            }
	        });

	        
	        ApplySelectedRules.get(count).setText("Apply Selected Rules");
	        ApplySelectedRules.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                ApplySelectedRulesMouseClicked(evt);
	            }
	        });

	        // Each exam field is an editable combo seeded with one empty item. That item is read
	        // for the tab title and removed again at the end of this method.
	        acquisitionSiteID_Value.get(count).setEditable(true);
	        acquisitionSiteID_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        subjectGroup_Value.get(count).setEditable(true);
	        subjectGroup_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        projectName_Value.get(count).setEditable(true);
	        projectName_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        BIRNID_Value.get(count).setEditable(true);
	        BIRNID_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        // Runs on every focus loss of the BIRNID field, whether or not its text changed. An
	        // editable combo hands its focus to its editor, so the focus handlers listen there.
	        BIRNID_Value.get(count).getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
	            public void focusLost(java.awt.event.FocusEvent evt) {
	                BIRNID_ValueFocusLost(evt);
	            }
	        });

	        FileSystem_Value.get(count).setEditable(true);
	        FileSystem_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        // The empty item stays first in the list; selecting index 0 and then Local leaves
	        // Local shown.
	        FileSystem_Value.get(count).addItem("Local");
	        FileSystem_Value.get(count).addItem("Local-SRB");
	        FileSystem_Value.get(count).addItem("SRB");
	        FileSystem_Value.get(count).setSelectedIndex(0);
	        FileSystem_Value.get(count).setSelectedItem("Local");
	        
	        
	        projectID_Value.get(count).setEditable(true);
	        projectID_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        visitName_Value.get(count).setEditable(true);
	        visitName_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        visitID_Value.get(count).setEditable(true);
	        visitID_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        
	        // Leaving visit/ID refreshes the ticked series fields of every row in every tab, not
	        // only this one. Series rules whose Calculated subrules read visit/ID pick up the new
	        // value this way.
	        visitID_Value.get(count).getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent evt) {
					// The outer size of seriesDescription_Value is the number of top-level tabs,
					// and each inner size is the number of series rows in that tab.
					for(int i=0;i<seriesDescription_Value.size();i++)
					{
						for(int j=0;j<seriesDescription_Value.get(i).size();j++)
							updateSeriesValue(i,j);
					}
				}
			});
	        // A second listener on the same editor retitles the tab from BIRNID, project/name and
	        // visit/name.
	        visitID_Value.get(count).getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
	            public void focusLost(java.awt.event.FocusEvent evt) {
	                visitID_ValueFocusLost(evt);
	            }
	        });
	        
	        studyDescription_Value.get(count).setEditable(true);
	        studyDescription_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        
	        studyStudyTime_Value.get(count).setEditable(true);
	        studyStudyTime_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));	        
	        
	        
	        studyID_Value.get(count).setEditable(true);
	        studyID_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        // Leaving study/ID retitles the tab the same way, except on the Master tab.
	        studyID_Value.get(count).getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
	            public void focusLost(java.awt.event.FocusEvent evt) {
	            	studyID_ValueFocusLost(evt);
	            }
	        });


	        studyName_Value.get(count).setEditable(true);
	        studyName_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        visitDescription_Value.get(count).setEditable(true);
	        visitDescription_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        visitVisitType_Value.get(count).setEditable(true);
	        visitVisitType_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        visitVisitDate_Value.get(count).setEditable(true);
	        visitVisitDate_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));

	        // Exam panel layout: FileSystem, BIRNID and the exam fields with their Modify Rule
	        // buttons on the left, a vertical separator, the visit and study fields on the right,
	        // and below them jPanel7 with the series tabs and the action buttons.
	        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3.get(count));
	        jPanel3.get(count).setLayout(jPanel3Layout);
	        jPanel3Layout.setHorizontalGroup(
	            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
	                .addContainerGap()
	                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
	                    .addComponent(Basepath.get(count))
	                    .addComponent(jSeparator6.get(count), javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 1039, Short.MAX_VALUE)
	                    .addGroup(jPanel3Layout.createSequentialGroup()
	                        .addGap(12, 12, 12)
	                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                            .addGroup(jPanel3Layout.createSequentialGroup()
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
	                                    .addComponent(BIRNID_ModifyRule.get(count))
	                                    .addComponent(FileSystem_ModifyRule.get(count)))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                                    .addComponent(BIRNID_Select.get(count))
	                                    .addComponent(FileSystem_Select.get(count))))
	                            .addGroup(jPanel3Layout.createSequentialGroup()
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
	                                    .addComponent(subjectGroup_ModifyRule.get(count))
	                                    .addComponent(acquisitionSiteID_ModifyRule.get(count))
	                                    .addComponent(projectName_ModifyRule.get(count))
	                                    .addComponent(projectID_ModifyRule.get(count))
	                                    .addComponent(visitName_ModifyRule.get(count))
	                                    .addComponent(visitID_ModifyRule.get(count)))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
	                                    .addGroup(jPanel3Layout.createSequentialGroup()
	                                        .addComponent(visitID_Select.get(count))
	                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                                        .addComponent(visitID_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
	                                        .addComponent(visitName_Select.get(count))
	                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                                        .addComponent(visitName_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                    .addGroup(jPanel3Layout.createSequentialGroup()
	                                        .addComponent(projectID_Select.get(count))
	                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                                        .addComponent(projectID_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                    .addGroup(jPanel3Layout.createSequentialGroup()
	                                        .addComponent(projectName_Select.get(count))
	                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                                        .addComponent(projectName_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                    .addGroup(jPanel3Layout.createSequentialGroup()
	                                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                                            .addComponent(acquisitionSiteID_Select.get(count))
	                                            .addComponent(subjectGroup_Select.get(count)))
	                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
	                                            .addComponent(subjectGroup_Value.get(count), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                                            .addComponent(acquisitionSiteID_Value.get(count), 0, 255, Short.MAX_VALUE)
	                                            .addComponent(BIRNID_Value.get(count), javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                            .addComponent(FileSystem_Value.get(count), javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE))))))
	                        .addGap(8, 8, 8)
	                        .addComponent(jSeparator2.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                        .addGap(15, 15, 15)
	                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                            .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                                    .addComponent(visitVisitDate_ModifyRule.get(count))
	                                    .addComponent(visitVisitType_ModifyRule.get(count))
	                                    .addComponent(visitDescription_ModifyRule.get(count)))
	                                .addComponent(studyName_ModifyRule.get(count)))
	                            .addComponent(studyID_ModifyRule.get(count))
	                            .addComponent(studyStudyTime_ModifyRule.get(count))
	                            .addComponent(studyDescription_ModifyRule.get(count)))
	                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                            .addComponent(studyStudyTime_Select.get(count))
	                            .addComponent(studyID_Select.get(count))
	                            .addComponent(studyDescription_Select.get(count))
	                            .addComponent(studyName_Select.get(count))
	                            .addComponent(visitDescription_Select.get(count))
	                            .addComponent(visitVisitType_Select.get(count))
	                            .addComponent(visitVisitDate_Select.get(count)))
	                        .addGap(6, 6, 6)
	                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
	                            .addComponent(visitVisitDate_Value.get(count), javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE)
	                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel3Layout.createSequentialGroup()
	                                .addComponent(visitVisitType_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED))
	                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel3Layout.createSequentialGroup()
	                                .addComponent(visitDescription_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED))
	                            .addComponent(studyDescription_Value.get(count), javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE)
	                            .addComponent(studyStudyTime_Value.get(count), javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE)
	                            .addComponent(studyID_Value.get(count), javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE)
	                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel3Layout.createSequentialGroup()
	                                .addComponent(studyName_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
	                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
	                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel3Layout.createSequentialGroup()
	                            .addComponent(OpenDir.get(count))
	                            .addGap(80, 80, 80)
	                            .addComponent(Save.get(count))
	                            .addGap(81, 81, 81)
	                            .addComponent(SelectAll.get(count))
	                            .addGap(76, 76, 76)
	                            .addComponent(SelectNone.get(count))
	                            .addGap(75, 75, 75)
	                            .addComponent(MergeXML.get(count))
	                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)                        
	                            .addComponent(ApplySelectedRules.get(count)))
	                        .addComponent(jPanel7.get(count), javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
	                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                .addComponent(jPanel6.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addContainerGap())
	        );
	        // Vertically the field rows stack with 15-pixel buttons and 16-pixel combos, followed
	        // by jPanel7 and the row of action buttons. jPanel6 sits 350 pixels down in a separate
	        // parallel group.
	        jPanel3Layout.setVerticalGroup(
	            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
	                .addGap(350, 350, 350)
	                .addComponent(jPanel6.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addGap(286, 286, 286))
	            .addGroup(jPanel3Layout.createSequentialGroup()
	                .addComponent(Basepath.get(count),javax.swing.GroupLayout.PREFERRED_SIZE,15,javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap()
	                .addComponent(jSeparator6.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addGap(8, 8, 8)
	                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                    .addGroup(jPanel3Layout.createSequentialGroup()
	                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
	                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel3Layout.createSequentialGroup()
	                                .addGap(1, 1, 1)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                                    .addGroup(jPanel3Layout.createSequentialGroup()
	                                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                            .addComponent(FileSystem_Select.get(count))
	                                            .addComponent(FileSystem_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                            .addComponent(BIRNID_Select.get(count))
	                                            .addComponent(BIRNID_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
	                                    .addGroup(jPanel3Layout.createSequentialGroup()
	                                        .addComponent(FileSystem_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                        .addComponent(BIRNID_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(acquisitionSiteID_Select.get(count))
	                                    .addComponent(acquisitionSiteID_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                    .addComponent(acquisitionSiteID_Value.get(count),javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(subjectGroup_Select.get(count))
	                                    .addComponent(subjectGroup_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, Short.MAX_VALUE)
	                                    .addComponent(subjectGroup_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(projectName_Select.get(count))
	                                    .addComponent(projectName_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, Short.MAX_VALUE)
	                                    .addComponent(projectName_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(projectID_Select.get(count))
	                                    .addComponent(projectID_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                    .addComponent(projectID_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(visitName_Select.get(count))
	                                    .addComponent(visitName_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                    .addComponent(visitName_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(visitID_Select.get(count))
	                                    .addComponent(visitID_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                    .addComponent(visitID_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
	                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel3Layout.createSequentialGroup()
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(visitVisitDate_Select.get(count))
	                                    .addComponent(visitVisitDate_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, Short.MAX_VALUE)
	                                    .addComponent(visitVisitDate_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(visitVisitType_Select.get(count))
	                                    .addComponent(visitVisitType_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                    .addComponent(visitVisitType_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(visitDescription_Select.get(count))
	                                    .addComponent(visitDescription_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                    .addComponent(visitDescription_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(studyName_Select.get(count))
	                                    .addComponent(studyName_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                    .addComponent(studyName_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(studyID_Select.get(count))
	                                    .addComponent(studyID_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                    .addComponent(studyID_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(studyStudyTime_Select.get(count))
	                                    .addComponent(studyStudyTime_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                    .addComponent(studyStudyTime_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                                    .addComponent(studyDescription_Select.get(count))
	                                    .addComponent(studyDescription_ModifyRule.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                                    .addComponent(studyDescription_Value.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))))
	                        .addGap(20, 20, 20))
	                    .addGroup(jPanel3Layout.createSequentialGroup()
	                        .addComponent(jSeparator2.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 169, javax.swing.GroupLayout.PREFERRED_SIZE)
	                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
	                .addComponent(jPanel7.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                    .addComponent(OpenDir.get(count))
	                    .addComponent(Save.get(count))
	                    .addComponent(SelectAll.get(count))
	                    .addComponent(SelectNone.get(count))
	                    .addComponent(MergeXML.get(count))
	                    .addComponent(ApplySelectedRules.get(count)))
	            
	                .addGap(131, 131, 131))
	        );

	        // jPanel1 wraps jPanel3 at 1066 by 524 pixels and is the component added as the tab.
	        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1.get(count));
	        jPanel1.get(count).setLayout(jPanel1Layout);
	        jPanel1Layout.setHorizontalGroup(
	            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(jPanel1Layout.createSequentialGroup()
	                .addComponent(jPanel3.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 1066, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	        );
	        jPanel1Layout.setVerticalGroup(
	            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(jPanel1Layout.createSequentialGroup()
	                .addComponent(jPanel3.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 524, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	        );
	        
	    	// The title is read before the combos are emptied at the end of this method. Read
	    	// afterwards, getSelectedItem would return null and toString would throw. With the
	    	// seeded empty items, a new tab is titled //.
	    	if(count==0) jTabbedPane1.addTab("Master", jPanel1.get(count));
	    	else jTabbedPane1.addTab(BIRNID_Value.get(count).getSelectedItem().toString()+"/"
		    	    +projectName_Value.get(count).getSelectedItem().toString()+"/"
		    	    +visitName_Value.get(count).getSelectedItem().toString(),jPanel1.get(count));
	    	        

	    	// Selecting the new tab matters: OpenDirMouseClicked passes the selected index to
	    	// add_internal_components right after this call.
	    	jTabbedPane1.setSelectedIndex(count);
	        // The content pane's layout is rebuilt on every call and holds only jTabbedPane1,
	        // which stretches with the window.
	        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
	        getContentPane().setLayout(layout);
	        layout.setHorizontalGroup(
	            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 1070, Short.MAX_VALUE)
	        );
	        layout.setVerticalGroup(
	            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
	        );

	        // The Generate All Modify Rule button is the only Modify Rule button given a handler;
	        // it opens the rule editor.
	        GenerateAll_ModifyRule.get(count).setText("Modify Rule");
	        GenerateAll_ModifyRule.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                GenerateAll_ModifyRuleMouseClicked(evt);
	            }
	        });

	        GenerateAll_Button.get(count).setText("Generate All");
	        GenerateAll_Button.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                GenerateAll_ButtonMouseClicked(evt);
	            }
	        });


	        SelectAllInSeries.get(count).setText("Select All In Series");
	        SelectAllInSeries.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                SelectAllInSeriesMouseClicked(evt);
	            }
	        });
		    	        
	        SelectNoneInSeries.get(count).setText("Select None In Series");
	        SelectNoneInSeries.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                SelectNoneInSeriesMouseClicked(evt);
	                // The refresh covers every row of every tab. Rows whose boxes were just
	                // cleared stay as they are, because updateSeriesValue changes only fields
	                // whose box is ticked.
	                for(int i=0;i<seriesDescription_Value.size();i++)
		            {
		             for(int j=0;j<seriesDescription_Value.get(i).size();j++)
		                updateSeriesValue(i,j);
		            }
	            }
	        });

	        NewSeries.get(count).setText("New Series");
	        NewSeries.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                NewSeriesMouseClicked(evt);
	            }
	        });

	        DuplicateSeries.get(count).setText("Duplicate Series");
	        DuplicateSeries.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                DuplicateSeriesMouseClicked(evt);
	            }
	        });

	        DeleteSeries.get(count).setText("Delete Series");
	        DeleteSeries.get(count).addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                DeleteSeriesMouseClicked(evt);
	            }
	        });
	        		    	        
	        // jPanel7 holds the series tab pane and, above it, the row of series buttons.
	        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7.get(count));
	        jPanel7.get(count).setLayout(jPanel7Layout);
	        jPanel7Layout.setHorizontalGroup(
	            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(jPanel7Layout.createSequentialGroup()
	                .addContainerGap()
	                .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                    .addGroup(jPanel7Layout.createSequentialGroup()
	                        .addComponent(jTabbedPane3.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, 1005, javax.swing.GroupLayout.PREFERRED_SIZE)
	                        .addContainerGap())
	                    .addGroup(jPanel7Layout.createSequentialGroup()
	                        .addComponent(GenerateAll_ModifyRule.get(count))
	                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                        .addComponent(GenerateAll_Button.get(count))
	                        .addGap(36, 36, 36)
	                        .addComponent(SelectAllInSeries.get(count))
	                        .addGap(19, 19, 19)
	                        .addComponent(SelectNoneInSeries.get(count))
	                        .addGap(21, 21, 21)
	                        .addComponent(NewSeries.get(count))
	                        .addGap(20, 20, 20)
	                        .addComponent(DuplicateSeries.get(count))
	                        .addGap(19, 19, 19)
	                        .addComponent(DeleteSeries.get(count), javax.swing.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
	                        .addGap(13, 13, 13))))
	        );
	        jPanel7Layout.setVerticalGroup(
	            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(jPanel7Layout.createSequentialGroup()
	                .addContainerGap()
	                .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                    .addComponent(GenerateAll_ModifyRule.get(count),javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
	                    .addComponent(GenerateAll_Button.get(count))
	                    .addComponent(DeleteSeries.get(count))
	                    .addComponent(DuplicateSeries.get(count))
	                    .addComponent(NewSeries.get(count))
	                    .addComponent(SelectNoneInSeries.get(count))
	                    .addComponent(SelectAllInSeries.get(count)))
	                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
	                .addComponent(jTabbedPane3.get(count), javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)            
	                .addContainerGap())
	        );
	        
	        // Empties every exam combo except FileSystem, which keeps its four items. The tab
	        // title has already been set from the seeded values.
	        BIRNID_Value.get(count).removeAllItems();	        
	        acquisitionSiteID_Value.get(count).removeAllItems();
	        subjectGroup_Value.get(count).removeAllItems();
	        projectName_Value.get(count).removeAllItems();
	        projectID_Value.get(count).removeAllItems();
	        visitName_Value.get(count).removeAllItems();
	        visitID_Value.get(count).removeAllItems();
	        visitVisitDate_Value.get(count).removeAllItems();
	        visitVisitType_Value.get(count).removeAllItems();
	        visitDescription_Value.get(count).removeAllItems();
	        studyName_Value.get(count).removeAllItems();
	        studyID_Value.get(count).removeAllItems();
	        studyStudyTime_Value.get(count).removeAllItems();
	        studyDescription_Value.get(count).removeAllItems();
	 	   
	        // pack resizes the window to the preferred size of the new layout.
	        pack();

    }
   

    /**
     * Creates the components of a new series sub-tab, lays them out and adds the tab
     * to the series tabs of the given exam. The first sub-tab is the "Master" one.
     */
    private void add_internal_components(int exam_index) {
        // The number of rows already in the tab is the new row's index. A tab holding Master and
        // two series gives 3, which is also the index the new series tab gets.
        int new_series_index = seriesNameLocal_ModifyRule.get(exam_index).size();
     
        // Every series list gets its entry at the same index, so row i of all lists belongs to
        // series tab i. DeleteSeriesMouseClicked removes rows from the same lists to keep that
        // true.
        seriesNameLocal_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesNameLocal_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesNameStandard_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesID_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesSeriesTime_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesDescription_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesType_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesNameStandard_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesID_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesSeriesTime_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesDescription_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesType_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesParadigm_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesParadigmVersion_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesNumber_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesSliceorder_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesDiscardAcq_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesParadigm_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesParadigmVersion_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesNumber_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesSliceOrder_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesDiscardAcq_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesParadigmVersion_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesParadigm_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesNumber_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesSliceOrder_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesDiscardAcq_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesNameStandard_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesNameLocal_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesID_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesSeriesTime_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesDescription_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesType_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        jPanel8.get(exam_index).add(new_series_index, new javax.swing.JPanel());
        jSeparator8.get(exam_index).add(new_series_index, new javax.swing.JSeparator());

        
        // The row's panel gets a lighter shade than the exam panel.
        jPanel8.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));

        jSeparator8.get(exam_index).get(new_series_index).setOrientation(javax.swing.SwingConstants.VERTICAL);

        seriesNameLocal_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");
        // The nameLocal and nameStandard Modify Rule buttons start disabled.
        seriesNameLocal_ModifyRule.get(exam_index).get(new_series_index).setEnabled(false);

        seriesNameLocal_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesNameLocal_Selected.get(exam_index).get(new_series_index).setText("nameLocal");
        seriesNameLocal_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesNameLocal_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));
        seriesNameStandard_ModifyRule.get(exam_index).get(new_series_index).setEnabled(false);

        seriesNameStandard_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesNameStandard_Selected.get(exam_index).get(new_series_index).setText("nameStandard");
        seriesNameStandard_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesNameStandard_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesID_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesID_Selected.get(exam_index).get(new_series_index).setText("ID");
        seriesID_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesID_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesSeriesTime_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesSeriesTime_Selected.get(exam_index).get(new_series_index).setText("seriesTime");
        seriesSeriesTime_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesSeriesTime_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesDescription_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesDescription_Selected.get(exam_index).get(new_series_index).setText("description");
        seriesDescription_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesDescription_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesType_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesType_Selected.get(exam_index).get(new_series_index).setText("type");
        seriesType_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesType_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesNameStandard_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesID_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesSeriesTime_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesDescription_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesType_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesParadigm_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesParadigmVersion_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesNumber_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesSliceorder_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesDiscardAcq_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesParadigm_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesParadigm_Selected.get(exam_index).get(new_series_index).setText("paradigm");
        seriesParadigm_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesParadigm_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesParadigmVersion_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesParadigmVersion_Selected.get(exam_index).get(new_series_index).setText("paradigmVersion");
        seriesParadigmVersion_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesParadigmVersion_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesNumber_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesNumber_Selected.get(exam_index).get(new_series_index).setText("number");
        seriesNumber_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesNumber_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesSliceOrder_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesSliceOrder_Selected.get(exam_index).get(new_series_index).setText("sliceorder");
        seriesSliceOrder_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesSliceOrder_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesDiscardAcq_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesDiscardAcq_Selected.get(exam_index).get(new_series_index).setText("discardAcq");
        seriesDiscardAcq_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesDiscardAcq_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        // Every series field is an editable combo seeded with an empty item. The nameStandard
        // title below reads that item, and the clearing at the end of this method removes it.
        seriesParadigmVersion_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesParadigmVersion_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesParadigm_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesParadigm_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesNumber_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesNumber_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesSliceOrder_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesSliceOrder_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesDiscardAcq_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesDiscardAcq_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesNameStandard_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesNameStandard_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesNameLocal_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesNameLocal_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));
        seriesNameStandard_Value.get(exam_index).get(new_series_index).getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                seriesNameStandard_ValueFocusLost(evt);
            }
        });
        // The nameLocal combo gets a fresh pair of focus handlers for every series, and the
        // nameStandard combo a focus-lost handler that titles the series tab. They listen on the
        // combo's editor, which holds the focus of an editable combo. The handlers
        // receive only the event, not exam_index or the series index, so any per-series lookup
        // has to come from the event source or other state.
        seriesNameLocal_Value.get(exam_index).get(new_series_index).getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                seriesNameLocal_ValueFocusLost(evt);
            }
        });
        // Gain and loss are separate adapters on the same editor. The gain side records the name
        // that the loss side renames from.
        seriesNameLocal_Value.get(exam_index).get(new_series_index).getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                seriesNameLocal_ValueFocusGained(evt);
            }
        });

        seriesID_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesID_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesSeriesTime_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesSeriesTime_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesDescription_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesDescription_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesType_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesType_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        // Series panel layout: nameLocal, nameStandard, ID, seriesTime, description and type on
        // the left, a vertical separator, then paradigm, paradigmVersion, number, sliceorder and
        // discardAcq on the right.
        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel8.get(exam_index).get(new_series_index));
        jPanel8.get(exam_index).get(new_series_index).setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(seriesID_ModifyRule.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(seriesID_Selected.get(exam_index).get(new_series_index)))
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(seriesType_ModifyRule.get(exam_index).get(new_series_index))
                                                .addComponent(seriesDescription_ModifyRule.get(exam_index).get(new_series_index))
                                                .addComponent(seriesSeriesTime_ModifyRule.get(exam_index).get(new_series_index)))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(seriesSeriesTime_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesDescription_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesType_Selected.get(exam_index).get(new_series_index)))
                                        .addGap(19, 19, 19))
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(seriesNameStandard_ModifyRule.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(seriesNameStandard_Selected.get(exam_index).get(new_series_index)))
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(seriesNameLocal_ModifyRule.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(seriesNameLocal_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(seriesNameStandard_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(seriesNameLocal_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(seriesID_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(seriesSeriesTime_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(seriesDescription_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(seriesType_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(16, 16, 16)
                        .addComponent(jSeparator8.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(17, 17, 17)
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(seriesParadigm_ModifyRule.get(exam_index).get(new_series_index))
                                .addComponent(seriesParadigmVersion_ModifyRule.get(exam_index).get(new_series_index))
                                .addComponent(seriesNumber_ModifyRule.get(exam_index).get(new_series_index))
                                .addComponent(seriesSliceorder_ModifyRule.get(exam_index).get(new_series_index))
                                .addComponent(seriesDiscardAcq_ModifyRule.get(exam_index).get(new_series_index)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addComponent(seriesParadigm_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 53, Short.MAX_VALUE)
                                        .addComponent(seriesParadigm_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 223, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addComponent(seriesParadigmVersion_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(seriesParadigmVersion_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 223, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addComponent(seriesNumber_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 64, Short.MAX_VALUE)
                                        .addComponent(seriesNumber_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 223, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addComponent(seriesSliceOrder_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 51, Short.MAX_VALUE)
                                        .addComponent(seriesSliceOrder_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 223, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addComponent(seriesDiscardAcq_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 44, Short.MAX_VALUE)
                                        .addComponent(seriesDiscardAcq_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 223, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        // Vertically the left column stacks its six rows and the right column its five, both from
        // the top, beside the vertical separator.
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel6Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jSeparator8.get(exam_index).get(new_series_index), javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesNameLocal_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesNameLocal_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesNameLocal_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesNameStandard_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesNameStandard_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesNameStandard_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                .addComponent(seriesID_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(seriesID_Selected.get(exam_index).get(new_series_index)))
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                                        .addComponent(seriesSeriesTime_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(seriesDescription_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(seriesType_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                                                        .addGap(21, 21, 21)
                                                                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                                                .addComponent(seriesDescription_Selected.get(exam_index).get(new_series_index))
                                                                                                .addComponent(seriesDescription_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                                                                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                                        .addComponent(seriesSeriesTime_Selected.get(exam_index).get(new_series_index))
                                                                                        .addComponent(seriesSeriesTime_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                                                        .addGap(7, 7, 7)
                                                                                        .addComponent(seriesType_Selected.get(exam_index).get(new_series_index)))
                                                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                                        .addComponent(seriesType_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))))))
                                                .addComponent(seriesID_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesParadigm_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesParadigm_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesParadigm_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesParadigmVersion_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesParadigmVersion_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesParadigmVersion_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesNumber_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesNumber_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesNumber_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesSliceorder_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesSliceOrder_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesSliceOrder_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesDiscardAcq_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesDiscardAcq_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesDiscardAcq_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        )
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        
        // Row 0 is titled Master. Other rows take the seeded empty standard name, so they stay
        // untitled until Generate All, Merge XML or the nameStandard focus handler sets a title.
        if (new_series_index==0) {
            jTabbedPane3.get(exam_index).addTab("Master", jPanel8.get(exam_index).get(new_series_index));
        }
        else {
            // Must run before the removeAllItems calls below, for the same reason as the tab title
            // in add_components.
            jTabbedPane3.get(exam_index).addTab(seriesNameStandard_Value.get(exam_index).get(new_series_index).getSelectedItem().toString(), jPanel8.get(exam_index).get(new_series_index));
        }
        // The new series tab is selected, so handlers that use the selected series index act on
        // it.
        jTabbedPane3.get(exam_index).setSelectedIndex(new_series_index);

        // Series combos start empty, so getSelectedItem returns null until a value is typed or
        // added. Save catches that null, and get_tab_metadata checks for it.
        seriesNameLocal_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesNameStandard_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesSeriesTime_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesDescription_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesType_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesParadigm_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesParadigmVersion_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesID_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesNumber_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesSliceOrder_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesDiscardAcq_Value.get(exam_index).get(new_series_index).removeAllItems();
        
        pack();
    }
    
    /**
     * Retitles the selected top-level tab as BIRNID/project name/visit name from the selected
     * values, for example S01/P1/V2. It does this on the Master tab too, replacing the Master
     * title.
     */
    private void BIRNID_ValueFocusLost(java.awt.event.FocusEvent evt) {
        // The row comes from the selected tab, not from the event's source component.
        int t = jTabbedPane1.getSelectedIndex();

        this.jTabbedPane1.setTitleAt(t, this.BIRNID_Value.get(t).getSelectedItem().toString() + "/" + this.projectName_Value.get(t).getSelectedItem().toString() + "/" + this.visitName_Value.get(t).getSelectedItem().toString());
    }

    /**
     * Sets the same title as the BIRNID handler; the visit/ID value itself is not part of the
     * title.
     */
    private void visitID_ValueFocusLost(java.awt.event.FocusEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();

        this.jTabbedPane1.setTitleAt(t, this.BIRNID_Value.get(t).getSelectedItem().toString() + "/" + this.projectName_Value.get(t).getSelectedItem().toString() + "/" + this.visitName_Value.get(t).getSelectedItem().toString());
 
    }

    /**
     * Sets the same title as the BIRNID handler, but returns early on the Master tab, so that
     * title stays Master.
     */
    private void studyID_ValueFocusLost(java.awt.event.FocusEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();

        if (t == 0) {
            return;
        }

        this.jTabbedPane1.setTitleAt(t, this.BIRNID_Value.get(t).getSelectedItem().toString() + "/" + this.projectName_Value.get(t).getSelectedItem().toString() + "/" + this.visitName_Value.get(t).getSelectedItem().toString());
    }

    /**
     * Titles the selected series tab with its standard name. The Master series tab at index 0
     * keeps its title.
     */
    private void seriesNameStandard_ValueFocusLost(java.awt.event.FocusEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();
        // The series index comes from the series pane of the selected top-level tab.
        int s = this.jTabbedPane3.get(t).getSelectedIndex();

        if (s == 0) {
            return;
        }

        this.jTabbedPane3.get(t).setTitleAt(s, this.seriesNameStandard_Value.get(t).get(s).getSelectedItem().toString());
    }

    /**
     * Records the local name before editing starts, for the rename done in
     * seriesNameLocal_ValueFocusLost.
     */
    private void seriesNameLocal_ValueFocusGained(java.awt.event.FocusEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();
        int s = this.jTabbedPane3.get(t).getSelectedIndex();

        this.last_seriesNameLocal_Value = this.seriesNameLocal_Value.get(t).get(s).getSelectedItem().toString();
    }

    /**
     * Renames the series subdirectory under the tab's base path from the name recorded on focus
     * gain to the current one, and moves the dicom_files entry with it. Nothing is renamed for the
     * Master series row.
     */
    private void seriesNameLocal_ValueFocusLost(java.awt.event.FocusEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();
        int s = this.jTabbedPane3.get(t).getSelectedIndex();

        if (s == 0) {
            return;
        }

        // Rename the series directory from its previous local name to the new one
        String old_path = this.Basepath.get(t).getText() + "/" + this.last_seriesNameLocal_Value;
        // The old path is built with "/" and the new one with File(parent, child); both name a
        // child of Basepath, for example /d/1.2.3__T1 becoming /d/T1run.
        File old_dir = new File(old_path);
        // File.renameTo reports failure by returning false, not by throwing. A missing source
        // directory or an existing target leaves the disk unchanged, so the old name is put back.
        String new_name = this.seriesNameLocal_Value.get(t).get(s).getSelectedItem().toString();
        if (old_dir.renameTo(new File(this.Basepath.get(t).getText(), new_name))) {
            // The series' files stay listed under its local name, which get_tab_metadata looks up.
            this.dicom_files.put(new_name, this.dicom_files.remove(this.last_seriesNameLocal_Value));
        } else {
            // On failure the combo is set back to the old name, so the shown value still matches
            // both the directory and the dicom_files key.
            System.out.println("ERROR: Could not rename " + old_path + " to " + new_name);
            this.seriesNameLocal_Value.get(t).get(s).setSelectedItem(this.last_seriesNameLocal_Value);
        }
    }

    /**
     * For each chosen directory, adds a top-level tab and its Master series row. add_components
     * selects the new tab, so the selected index passed next belongs to that tab.
     */
    private void OpenDirMouseClicked(java.awt.event.MouseEvent evt) {
        if (OpenDirChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File[] OpenedDirs = OpenDirChooser.getSelectedFiles();
            int i;
            for (i = 0; i < OpenedDirs.length; i++) {
                add_components(OpenedDirs[i].getAbsolutePath());
                add_internal_components(jTabbedPane1.getSelectedIndex());

            }
        }
    }

    /**
     * Writes one XML file per tab: the selected tab, or every tab including Master when Master is
     * selected, each after its own save dialog. The FIPS root holds FileSystem, BIRNID and
     * acquisitionSiteID, then project, visit and study elements, then one series element per row
     * that has a standard name.
     */
    private void SaveMouseClicked(java.awt.event.MouseEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();
        int tab_from, tab_to;
        // On Master the range runs from 0 to the tab count, for example tabs 0, 1 and 2 with two
        // opened directories, so the Master tab is written as well.
        if (t == 0) {
            tab_from = 0;
            tab_to = jTabbedPane1.getTabCount();
        } else {
            tab_from = t;
            tab_to = t + 1;
        }
        int x;
        for (x = tab_from; x < tab_to; x++) {
            String Selected = new String();
            // A dialog opens for each tab in the range; cancelling skips only that tab, and the
            // loop goes on to the next one.
            if (SaveFileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                File SelectedFile = SaveFileChooser.getSelectedFile();
                Selected = SelectedFile.getAbsolutePath();
                try {
                    // Overwriting has already been confirmed in the chooser. The FileWriter below
                    // would replace the content in any case.
                    SelectedFile.delete();
                } catch (Exception e) {
                }
            } else {
                continue;
            }
            // The document is built in memory and written only once the whole tab has been read.
            Element root = new Element("FIPS");
            Document doc = new Document(root);

            try {
               // A combo with no selection makes toString throw NullPointerException, and the
               // catch writes an empty element instead. Every field below follows the same
               // pattern.
               root.addContent(new Element("FileSystem").setText(FileSystem_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                root.addContent(new Element("FileSystem").setText(""));
            }

            try {
                root.addContent(new Element("BIRNID").setText(BIRNID_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                root.addContent(new Element("BIRNID").setText(""));
            }

            try {
                root.addContent(new Element("acquisitionSiteID").setText(acquisitionSiteID_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                root.addContent(new Element("acquisitionSiteID").setText(""));
            }

            // project, visit and study are nested elements, and Merge XML reads them back through
            // the same child names.
            Element project = new Element("project");
            
            try {
                project.addContent(new Element("name").setText(projectName_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                project.addContent(new Element("name").setText(""));
            }
            
            try {
                project.addContent(new Element("ID").setText(projectID_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                project.addContent(new Element("ID").setText(""));
            }
            
            root.addContent(project);
            
            Element visit = new Element("visit");
            try {
                visit.addContent(new Element("name").setText(visitName_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                visit.addContent(new Element("name").setText(""));
            }
            
            try {
                visit.addContent(new Element("ID").setText(visitID_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                visit.addContent(new Element("ID").setText(""));
            }
            
            try {
                visit.addContent(new Element("visitDate").setText(visitVisitDate_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                visit.addContent(new Element("visitDate").setText(""));
            }
            
            try {
                visit.addContent(new Element("visitType").setText(visitVisitType_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                visit.addContent(new Element("visitType").setText(""));
            }
            
            try {
                visit.addContent(new Element("visitDescription").setText(visitDescription_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                visit.addContent(new Element("visitDescription").setText(""));
            }
            
            root.addContent(visit);
            
            Element study = new Element("study");
            try {
                study.addContent(new Element("name").setText(studyName_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                study.addContent(new Element("name").setText(""));
            }
            
            try {
                study.addContent(new Element("ID").setText(studyID_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                study.addContent(new Element("ID").setText(""));
            }
            
            try {
                study.addContent(new Element("studyTime").setText(studyStudyTime_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                study.addContent(new Element("studyTime").setText(""));
            }
            
            try {
                study.addContent(new Element("description").setText(studyDescription_Value.get(x).getSelectedItem().toString()));
            } catch (java.lang.NullPointerException e) {
                study.addContent(new Element("description").setText(""));
            }
            
            root.addContent(study);

            int y;
            for (y = 0; y < this.jTabbedPane3.get(x).getTabCount(); y++) {
                // Series without a standard name are not written
                try {
                    // Rows whose standard name is empty or unset are skipped, so rows whose
                    // standard name was never set are not written. The loop bound is the series
                    // tab count, which equals the row count.
                    if (this.seriesNameStandard_Value.get(x).get(y).getSelectedItem().toString().isEmpty()) {
                        continue;
                    }
                } catch (java.lang.NullPointerException e) {
                    continue;
                }
                Element series = new Element("series");

                try {
                    series.addContent(new Element("nameLocal").setText(this.seriesNameLocal_Value.get(x).get(y).getSelectedItem().toString()));
                } catch (java.lang.NullPointerException e) {
                    series.addContent(new Element("nameLocal").setText(""));
                }

                try {
                    series.addContent(new Element("nameStandard").setText(this.seriesNameStandard_Value.get(x).get(y).getSelectedItem().toString()));
                } catch (java.lang.NullPointerException e) {
                    series.addContent(new Element("nameStandard").setText(""));
                }
                
                try {
                    series.addContent(new Element("ID").setText(this.seriesID_Value.get(x).get(y).getSelectedItem().toString()));
                } catch (java.lang.NullPointerException e) {
                    series.addContent(new Element("ID").setText(""));
                }
                
                try {
                    series.addContent(new Element("seriesTime").setText(this.seriesSeriesTime_Value.get(x).get(y).getSelectedItem().toString()));
                } catch (java.lang.NullPointerException e) {
                    series.addContent(new Element("seriesTime").setText(""));
                }
                
                try {
                    series.addContent(new Element("description").setText(this.seriesDescription_Value.get(x).get(y).getSelectedItem().toString()));
                } catch (java.lang.NullPointerException e) {
                    series.addContent(new Element("description").setText(""));
                }
                
                try {
                    series.addContent(new Element("type").setText(this.seriesType_Value.get(x).get(y).getSelectedItem().toString()));
                } catch (java.lang.NullPointerException e) {
                    series.addContent(new Element("type").setText(""));
                }
                
                try {
                    series.addContent(new Element("paradigm").setText(this.seriesParadigm_Value.get(x).get(y).getSelectedItem().toString()));
                } catch (java.lang.NullPointerException e) {
                    series.addContent(new Element("paradigm").setText(""));
                }
                
                try {
                    series.addContent(new Element("paradigmVersion").setText(this.seriesParadigmVersion_Value.get(x).get(y).getSelectedItem().toString()));
                } catch (java.lang.NullPointerException e) {
                    series.addContent(new Element("paradigmVersion").setText(""));
                }
                
                try {
                    series.addContent(new Element("number").setText(this.seriesNumber_Value.get(x).get(y).getSelectedItem().toString()));
                } catch (java.lang.NullPointerException e) {
                    series.addContent(new Element("number").setText(""));
                }
                
                try {
                    series.addContent(new Element("sliceorder").setText(this.seriesSliceOrder_Value.get(x).get(y).getSelectedItem().toString()));
                } catch (java.lang.NullPointerException e) {
                    series.addContent(new Element("sliceorder").setText(""));
                }
                
                try {
                    series.addContent(new Element("discardAcq").setText(this.seriesDiscardAcq_Value.get(x).get(y).getSelectedItem().toString()));
                } catch (java.lang.NullPointerException e) {
                    series.addContent(new Element("discardAcq").setText(""));
                }
                
                // Every series gets skipInitialVols 0 and an analysislevel whose level and name
                // are both none; no field in the window holds these values.
                series.addContent(new Element("skipInitialVols").setText("0"));

                Element analysislevel = new Element("analysislevel");

                analysislevel.addContent(new Element("level").setText("none"));
                analysislevel.addContent(new Element("name").setText("none"));

                series.addContent(analysislevel);

                root.addContent(series);
            }

            XMLOutputter xmlOutputter = new XMLOutputter();
            // Selected is the absolute path picked in the dialog. FileWriter encodes with the
            // platform's default charset, and the pretty format indents the nested elements.
            try (FileWriter OutputFile = new FileWriter(Selected)) {
                xmlOutputter.setFormat(Format.getPrettyFormat());
                xmlOutputter.output(doc, OutputFile);
                OutputFile.flush();
                OutputFile.close();
            } catch (java.io.IOException e) {
                // On a write error the message names a BIRNID_project_visit.xml file built from
                // the tab's values rather than the chosen path. The return skips every later tab
                // in the range.
                System.out.println("ERROR: Can't write configuration file: " + this.BIRNID_Value.get(x).getSelectedItem().toString() + "_" + this.projectName_Value.get(x).getSelectedItem().toString() + "_" + this.visitName_Value.get(x).getSelectedItem().toString() + ".xml");
                return;
            }
        }
    }

    /**
     * Unticks every exam box of the chosen tabs and the series boxes of the chosen rows. The tab
     * range follows the same Master rule as Save.
     */
    private void SelectNoneMouseClicked(java.awt.event.MouseEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();
        // s is the selected row of the selected top-level tab, and it is used as the row index in
        // every tab the loop visits.
        int s = this.jTabbedPane3.get(t).getSelectedIndex();
        int tab_from, tab_to;
        if (t == 0) {
            tab_from = 0;
            tab_to = jTabbedPane1.getTabCount();
        } else {
            tab_from = t;
            tab_to = t + 1;
        }
        int x;
        for (x = tab_from; x < tab_to; x++) {
            this.FileSystem_Select.get(x).setSelected(false);
            this.BIRNID_Select.get(x).setSelected(false);
            this.acquisitionSiteID_Select.get(x).setSelected(false);
            this.subjectGroup_Select.get(x).setSelected(false);
            this.projectName_Select.get(x).setSelected(false);
            this.projectID_Select.get(x).setSelected(false);
            this.visitName_Select.get(x).setSelected(false);
            this.visitID_Select.get(x).setSelected(false);
            this.visitVisitDate_Select.get(x).setSelected(false);
            this.visitVisitType_Select.get(x).setSelected(false);
            this.visitDescription_Select.get(x).setSelected(false);
            this.studyName_Select.get(x).setSelected(false);
            this.studyID_Select.get(x).setSelected(false);
            this.studyStudyTime_Select.get(x).setSelected(false);
            this.studyDescription_Select.get(x).setSelected(false);
            int tab_from2, tab_to2;
            // With s equal to 0, every row of each visited tab is cleared, the Master row
            // included.
            if (s == 0) {
                tab_from2 = 0;
                tab_to2 = this.jTabbedPane3.get(x).getTabCount();
            } else {
                tab_from2 = s;
                // Math.min keeps the range inside tabs with fewer rows. For example, s=3 in a tab
                // with 2 rows gives the range 3 to 2, so that tab's series boxes are left alone.
                tab_to2 = Math.min(s + 1, this.jTabbedPane3.get(x).getTabCount());
            }
            int y;
            for (y = tab_from2; y < tab_to2; y++) {
            
                this.seriesNameLocal_Selected.get(x).get(y).setSelected(false);
                this.seriesNameStandard_Selected.get(x).get(y).setSelected(false);
                this.seriesID_Selected.get(x).get(y).setSelected(false);
                this.seriesSeriesTime_Selected.get(x).get(y).setSelected(false);
                this.seriesDescription_Selected.get(x).get(y).setSelected(false);
                this.seriesType_Selected.get(x).get(y).setSelected(false);
                this.seriesParadigm_Selected.get(x).get(y).setSelected(false);
                this.seriesParadigmVersion_Selected.get(x).get(y).setSelected(false);
                this.seriesNumber_Selected.get(x).get(y).setSelected(false);
                this.seriesSliceOrder_Selected.get(x).get(y).setSelected(false);
                this.seriesDiscardAcq_Selected.get(x).get(y).setSelected(false);
            }
        }
    }

    /**
     * Mirrors SelectNoneMouseClicked, ticking the same boxes over the same tab and row ranges.
     */
    private void SelectAllMouseClicked(java.awt.event.MouseEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();
        int s = this.jTabbedPane3.get(t).getSelectedIndex();
        int tab_from, tab_to;
        if (t == 0) {
            tab_from = 0;
            tab_to = jTabbedPane1.getTabCount();
        } else {
            tab_from = t;
            tab_to = t + 1;
        }
        int x;
        for (x = tab_from; x < tab_to; x++) {
            this.FileSystem_Select.get(x).setSelected(true);
            this.BIRNID_Select.get(x).setSelected(true);
            this.acquisitionSiteID_Select.get(x).setSelected(true);
            this.subjectGroup_Select.get(x).setSelected(true);
            this.projectName_Select.get(x).setSelected(true);
            this.projectID_Select.get(x).setSelected(true);
            this.visitName_Select.get(x).setSelected(true);
            this.visitID_Select.get(x).setSelected(true);
            this.visitVisitDate_Select.get(x).setSelected(true);
            this.visitVisitType_Select.get(x).setSelected(true);
            this.visitDescription_Select.get(x).setSelected(true);
            this.studyName_Select.get(x).setSelected(true);
            this.studyID_Select.get(x).setSelected(true);
            this.studyStudyTime_Select.get(x).setSelected(true);
            this.studyDescription_Select.get(x).setSelected(true);
            
            int y;
            int tab_from2, tab_to2;
            if (s == 0) {
                tab_from2 = 0;
                tab_to2 = this.jTabbedPane3.get(x).getTabCount();
            } else {
                tab_from2 = s;
                // Capped the same way as in SelectNoneMouseClicked, so a tab without row s has
                // none of its series boxes ticked.
                tab_to2 = Math.min(s + 1, this.jTabbedPane3.get(x).getTabCount());
            }
            for (y = tab_from2; y < tab_to2; y++) {
            
                this.seriesNameLocal_Selected.get(x).get(y).setSelected(true);
                this.seriesNameStandard_Selected.get(x).get(y).setSelected(true);
                this.seriesID_Selected.get(x).get(y).setSelected(true);
                this.seriesSeriesTime_Selected.get(x).get(y).setSelected(true);
                this.seriesDescription_Selected.get(x).get(y).setSelected(true);
                this.seriesType_Selected.get(x).get(y).setSelected(true);
                this.seriesParadigm_Selected.get(x).get(y).setSelected(true);
                this.seriesParadigmVersion_Selected.get(x).get(y).setSelected(true);
                this.seriesNumber_Selected.get(x).get(y).setSelected(true);
                this.seriesSliceOrder_Selected.get(x).get(y).setSelected(true);
                this.seriesDiscardAcq_Selected.get(x).get(y).setSelected(true);
            }
        }
    }

    /**
     * Merges a file in the format SaveMouseClicked writes into the selected top-level tab. Each
     * series goes to the series tab with the same standard name, or to a new one.
     */
    private void MergeXMLMouseClicked(java.awt.event.MouseEvent evt) {
        // t is read before the dialog opens, and the dialog is modal, so the values go into the
        // tab that was selected when the button was pressed.
        int t = jTabbedPane1.getSelectedIndex();
        // The save chooser is shown as an open dialog here, so its overwrite prompt does not
        // apply.
        if (SaveFileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Element root;
        try {
            // An unreadable or malformed file prints an error and leaves the tab unchanged.
            root = new SAXBuilder(false).build(SaveFileChooser.getSelectedFile()).getRootElement();
        } catch (JDOMException | IOException ex) {
            System.out.println("ERROR: Cannot load XML file: " + ex.toString());
            return;
        }
        // Top-level values come straight from the root. A missing project, visit or study element
        // gives null, which merge_value treats as a missing value.
        merge_value(FileSystem_Value.get(t), root, "FileSystem");
        merge_value(BIRNID_Value.get(t), root, "BIRNID");
        merge_value(acquisitionSiteID_Value.get(t), root, "acquisitionSiteID");
        merge_value(projectName_Value.get(t), root.getChild("project"), "name");
        merge_value(projectID_Value.get(t), root.getChild("project"), "ID");
        merge_value(visitName_Value.get(t), root.getChild("visit"), "name");
        merge_value(visitID_Value.get(t), root.getChild("visit"), "ID");
        merge_value(visitVisitDate_Value.get(t), root.getChild("visit"), "visitDate");
        merge_value(visitVisitType_Value.get(t), root.getChild("visit"), "visitType");
        merge_value(visitDescription_Value.get(t), root.getChild("visit"), "visitDescription");
        merge_value(studyName_Value.get(t), root.getChild("study"), "name");
        merge_value(studyID_Value.get(t), root.getChild("study"), "ID");
        merge_value(studyStudyTime_Value.get(t), root.getChild("study"), "studyTime");
        merge_value(studyDescription_Value.get(t), root.getChild("study"), "description");
        // skipInitialVols and analysislevel are not read, since no field holds them.
        for (Object series_ : root.getChildren("series")) {
            Element series = (Element) series_;
            // getChildText returns null when the series has no nameStandard element.
            String nameStandard = series.getChildText("nameStandard");
            int y = 0;
            // Finds the first row whose selected standard name equals the file's. String.valueOf
            // turns a null selection into the text null instead of throwing. For example, rows
            // Master, T1 and T2 with a series named T2 stop at y=2.
            while (y < this.jTabbedPane3.get(t).getTabCount() && !String.valueOf(this.seriesNameStandard_Value.get(t).get(y).getSelectedItem()).equals(nameStandard)) {
                y++;
            }
            // No match leaves y equal to the row count, which is the index add_internal_components
            // gives the new row. For example, Master, T1 and T2 make 3, so a series named X
            // becomes row 3, titled X.
            if (y == this.jTabbedPane3.get(t).getTabCount()) {
                add_internal_components(t);
                this.jTabbedPane3.get(t).setTitleAt(y, nameStandard);
            }
            // Each value is added to the row's list and selected, so merging the same file again
            // adds the same text as another item.
            merge_value(this.seriesNameLocal_Value.get(t).get(y), series, "nameLocal");
            merge_value(this.seriesNameStandard_Value.get(t).get(y), series, "nameStandard");
            merge_value(this.seriesID_Value.get(t).get(y), series, "ID");
            merge_value(this.seriesSeriesTime_Value.get(t).get(y), series, "seriesTime");
            merge_value(this.seriesDescription_Value.get(t).get(y), series, "description");
            merge_value(this.seriesType_Value.get(t).get(y), series, "type");
            merge_value(this.seriesParadigm_Value.get(t).get(y), series, "paradigm");
            merge_value(this.seriesParadigmVersion_Value.get(t).get(y), series, "paradigmVersion");
            merge_value(this.seriesNumber_Value.get(t).get(y), series, "number");
            merge_value(this.seriesSliceOrder_Value.get(t).get(y), series, "sliceorder");
            merge_value(this.seriesDiscardAcq_Value.get(t).get(y), series, "discardAcq");
        }
    }

    /**
     * Adds the text of the named child of parent to the combo and selects it. An empty or missing
     * element leaves the combo as it is.
     */
    private void merge_value(JComboBox box, Element parent, String name) {
        // parent is null when the file lacks the project, visit or study element.
        String value = parent == null ? null : parent.getChildText(name);
        if (value != null && !value.isEmpty()) {
            // The value joins the list even when an equal item is already there, and it becomes
            // the shown selection.
            box.addItem(value);
            box.setSelectedItem(value);
        }
    }

    /**
     * Runs the rule group named by field on the first file that dicom_files lists under row y's
     * selected local name in tab x. The values come back as map keys, so each distinct value
     * appears once. An unset or empty local name gives an empty map.
     */
    private HashMap<String, Boolean> get_tab_metadata(int x, int y, String field) {
        HashMap<String, Boolean> entities = new HashMap<String, Boolean>();
            // A fresh series combo has no selection until something fills it, so this early return
            // is the usual result for the Master row and for new rows.
            if (this.seriesNameLocal_Value.get(x).get(y).getSelectedItem() == null) {
                System.out.println("Ret 0");
                return entities;
            }
        String local_name = this.seriesNameLocal_Value.get(x).get(y).getSelectedItem().toString();
        System.out.println("Tabcheck: " + x + ", " + y + ": " + local_name);
        // An empty local name has no file list to read, so no rule is run.
        if (local_name.isEmpty()) {
            System.out.println("Ret 1");
            return entities;
        }

                System.out.println(dicom_files.keySet());
                // local_name must be a key in dicom_files, otherwise get returns null and this line
                // throws.
                Iterator<String> dicom_iter = dicom_files.get(local_name).iterator();
                // Only the first file of the series is used to evaluate the rule
                if (dicom_iter.hasNext()) {
                    // Only the path is taken here; apply_rule_to_file reads the file's header
                    // itself and passes x and y on as the tab and subtab IDs.
                    String fname = dicom_iter.next();
                        System.out.println("Applying rule for " + field + " to file " + fname);
                    // field must be a key in rules.get(0), otherwise rule_group is null and the next call
                    // throws.
                    RuleGroup rule_group = this.rules.get(0).get(field);
                    ArrayList<String> values = rule_group.apply_rule_to_file(fname, x, y);
                    if (values.size() > 0) {
                        System.out.println("Returned: " + values.get(0));
                    } else {
                        System.out.println("Returned no results?");
                    }
                    // Map keys drop repeated values. The callers then follow the map's iteration
                    // order, not rule order, when adding the values to a combo.
                    for (String value: values) {
                        System.out.println("  Adding " + value);
                        entities.put(value, true);
                    }
                }
                System.out.println("3");

        return entities;
    }


    /**
     * Refills each ticked exam field of the selected tab, or of every tab when Master is selected,
     * from get_tab_metadata on series row 1. It then refreshes the series rows through
     * updateSeriesValue. Each field's combo is emptied first, so a rule that gives nothing leaves
     * the field blank.
     */
    private void ApplySelectedRulesMouseClicked(MouseEvent mouseEvent) {
	int tab_start = this.jTabbedPane1.getSelectedIndex();
	// series_start is the selected row of the selected tab, and it is used as the row index in
	// every tab processed.
	int series_start = this.jTabbedPane3.get(tab_start).getSelectedIndex();
	int tab_end = tab_start;
	int series_end = series_start;

	// Master selected means every tab, the Master tab included.
	if (tab_start == 0) {
	    tab_end = this.jTabbedPane1.getTabCount();
	} else {
	    tab_end = tab_start + 1;
	}

	for (int i=tab_start; i<tab_end; i++) {
	    if (this.BIRNID_Select.get(i).isSelected()) {
		System.out.println("BIRNID selected.");
		this.BIRNID_Value.get(i).removeAllItems();
		// Exam fields always come from row 1, the first series row after Master, and get(1) throws
		// IndexOutOfBoundsException on a tab holding only the Master row. BIRNID must be the Name
		// of a group in the configuration.
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "BIRNID");
		System.out.println("Choice length: " + choices.size());
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Possible result: " + choice);
		    this.BIRNID_Value.get(i).addItem(choice);
		    // Each choice is added and selected, and then index 0 is selected, so after the loop
		    // the first choice added is shown. Which choice that is follows the HashMap's
		    // iteration order.
		    this.BIRNID_Value.get(i).setSelectedItem(choice);
		    this.BIRNID_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // Same steps for acquisitionSiteID, looked up under the group name acquisitionSiteID.
	    if (this.acquisitionSiteID_Select.get(i).isSelected()) {
		this.acquisitionSiteID_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "acquisitionSiteID");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    this.acquisitionSiteID_Value.get(i).addItem(choice);
		    this.acquisitionSiteID_Value.get(i).setSelectedItem(choice);
		    this.acquisitionSiteID_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // subjectGroup is looked up under the group name subjectGroup.
	    if (this.subjectGroup_Select.get(i).isSelected()) {
		this.subjectGroup_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "subjectGroup");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Ultimately adding " + choice);
		    this.subjectGroup_Value.get(i).addItem(choice);
		    this.subjectGroup_Value.get(i).setSelectedItem(choice);
		    this.subjectGroup_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // Fields inside a section use slash names, here project/name, and these must match the
	    // Name elements of the configuration exactly.
	    if (this.projectName_Select.get(i).isSelected()) {
		this.projectName_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "project/name");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Ultimately adding " + choice);
		    this.projectName_Value.get(i).addItem(choice);
		    this.projectName_Value.get(i).setSelectedItem(choice);
		    this.projectName_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // Same steps under the group name project/ID.
	    if (this.projectID_Select.get(i).isSelected()) {
		this.projectID_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "project/ID");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Ultimately adding " + choice);
		    this.projectID_Value.get(i).addItem(choice);
		    this.projectID_Value.get(i).setSelectedItem(choice);
		    this.projectID_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // visit/name is refilled before visit/ID, so a Calculated subrule in the visit/ID group
	    // that reads visit/name sees the new value.
	    if (this.visitName_Select.get(i).isSelected()) {
		this.visitName_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "visit/name");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Ultimately adding " + choice);
		    this.visitName_Value.get(i).addItem(choice);
		    this.visitName_Value.get(i).setSelectedItem(choice);
		    this.visitName_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // Setting visit/ID here does not trigger its focus-lost refresh; the series rows are
	    // refreshed at the end of this loop instead.
	    if (this.visitID_Select.get(i).isSelected()) {
		this.visitID_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "visit/ID");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Ultimately adding " + choice);
		    this.visitID_Value.get(i).addItem(choice);
		    this.visitID_Value.get(i).setSelectedItem(choice);
		    this.visitID_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // Same steps under the group name visit/visitDate.
	    if (this.visitVisitDate_Select.get(i).isSelected()) {
		this.visitVisitDate_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "visit/visitDate");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Ultimately adding " + choice);
		    this.visitVisitDate_Value.get(i).addItem(choice);
		    this.visitVisitDate_Value.get(i).setSelectedItem(choice);
		    this.visitVisitDate_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // Same steps under the group name visit/visitType.
	    if (this.visitVisitType_Select.get(i).isSelected()) {
		this.visitVisitType_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "visit/visitType");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Ultimately adding " + choice);
		    this.visitVisitType_Value.get(i).addItem(choice);
		    this.visitVisitType_Value.get(i).setSelectedItem(choice);
		    this.visitVisitType_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // Same steps under the group name visit/description.
	    if (this.visitDescription_Select.get(i).isSelected()) {
		this.visitDescription_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "visit/description");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Ultimately adding " + choice);
		    this.visitDescription_Value.get(i).addItem(choice);
		    this.visitDescription_Value.get(i).setSelectedItem(choice);
		    this.visitDescription_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // Study fields are filled after all visit fields, so their Calculated subrules can read
	    // visit values set earlier in this pass.
	    if (this.studyName_Select.get(i).isSelected()) {
		this.studyName_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "study/name");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Ultimately adding " + choice);
		    this.studyName_Value.get(i).addItem(choice);
		    this.studyName_Value.get(i).setSelectedItem(choice);
		    this.studyName_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // Same steps under the group name study/ID.
	    if (this.studyID_Select.get(i).isSelected()) {
		this.studyID_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "study/ID");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Ultimately adding " + choice);
		    this.studyID_Value.get(i).addItem(choice);
		    this.studyID_Value.get(i).setSelectedItem(choice);
		    this.studyID_Value.get(i).setSelectedIndex(0);
		}
	    }
	    System.out.println("studyTime: 0");
	    // Same steps under the group name study/studyTime.
	    if (this.studyStudyTime_Select.get(i).isSelected()) {
		System.out.println("studyTime: 1");
		this.studyStudyTime_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "study/studyTime");
		System.out.println("studyTime: 2: " + choices.size());
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    /* DEBUG */ System.out.println("studyTime: 3: " + choice);
		    System.out.println("Ultimately adding " + choice);
		    this.studyStudyTime_Value.get(i).addItem(choice);
		    this.studyStudyTime_Value.get(i).setSelectedItem(choice);
		    this.studyStudyTime_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // Same steps under the group name study/description, the last exam field filled.
	    if (this.studyDescription_Select.get(i).isSelected()) {
		this.studyDescription_Value.get(i).removeAllItems();
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "study/description");
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Ultimately adding " + choice);
		    this.studyDescription_Value.get(i).addItem(choice);
		    this.studyDescription_Value.get(i).setSelectedItem(choice);
		    this.studyDescription_Value.get(i).setSelectedIndex(0);
		}
	    }
	    // The series range covers every row of tab i when series_start is 0, otherwise only that
	    // row, capped by the tab's row count. For example, series_start 2 in a tab with 2 rows
	    // gives an empty range.
	    if (series_start == 0) {
		series_end = this.jTabbedPane3.get(i).getTabCount();
	    } else {
		series_end = Math.min(series_start + 1, this.jTabbedPane3.get(i).getTabCount());
	    }
	    for (int j=series_start;j<series_end; j++) {
		// Series rows run after the exam fields, so series rules see this pass's exam values.
		updateSeriesValue(i, j);
	    }
	}
	
    }

    /**
     * Refreshes one series row, i the top-level tab and j the series tab, the way Apply Selected
     * Rules does: each ticked series field is refilled from get_tab_metadata. Also called for every
     * row when the visit/ID field loses focus and after Select None In Series.
     */
    private void updateSeriesValue(int i, int j) {
	// Row j's own local name picks the file, so each row is evaluated against its own series.
	// nameLocal and nameStandard are never refilled here, even when their boxes are ticked.
	if (this.seriesSeriesTime_Selected.get(i).get(j).isSelected()) {
	    this.seriesSeriesTime_Value.get(i).get(j).removeAllItems();
	    // series/seriesTime must be a group Name in the configuration, or the lookup in
	    // get_tab_metadata throws once a file is found.
	    HashMap<String, Boolean> choices =get_tab_metadata(i, j, "series/seriesTime");
	    Iterator<String> cIt = choices.keySet().iterator();
	    while (cIt.hasNext()) {
		String choice = cIt.next();
		System.out.println("Ultimately adding " + choice);
		this.seriesSeriesTime_Value.get(i).get(j).addItem(choice);
		this.seriesSeriesTime_Value.get(i).get(j).setSelectedItem(choice);
		this.seriesSeriesTime_Value.get(i).get(j).setSelectedIndex(0);
	    }
	}
	if (this.seriesDescription_Selected.get(i).get(j).isSelected()) {
	    this.seriesDescription_Value.get(i).get(j).removeAllItems();
	    // Same steps under the group name series/description.
	    HashMap<String, Boolean> choices =get_tab_metadata(i, j, "series/description");
	    Iterator<String> cIt = choices.keySet().iterator();
	    while (cIt.hasNext()) {
		String choice = cIt.next();
		System.out.println("Ultimately adding " + choice);
		this.seriesDescription_Value.get(i).get(j).addItem(choice);
		this.seriesDescription_Value.get(i).get(j).setSelectedItem(choice);
		this.seriesDescription_Value.get(i).get(j).setSelectedIndex(0);
	    }
	}
	if (this.seriesType_Selected.get(i).get(j).isSelected()) {
	    this.seriesType_Value.get(i).get(j).removeAllItems();
	    // Same steps under the group name series/type.
	    HashMap<String, Boolean> choices =get_tab_metadata(i, j, "series/type");
	    Iterator<String> cIt = choices.keySet().iterator();
	    while (cIt.hasNext()) {
		String choice = cIt.next();
		System.out.println("Ultimately adding " + choice);
		this.seriesType_Value.get(i).get(j).addItem(choice);
		this.seriesType_Value.get(i).get(j).setSelectedItem(choice);
		this.seriesType_Value.get(i).get(j).setSelectedIndex(0);
	    }
	}
	if (this.seriesParadigm_Selected.get(i).get(j).isSelected()) {
	    this.seriesParadigm_Value.get(i).get(j).removeAllItems();
	    // Same steps under the group name series/paradigm.
	    HashMap<String, Boolean> choices =get_tab_metadata(i, j, "series/paradigm");
	    Iterator<String> cIt = choices.keySet().iterator();
	    while (cIt.hasNext()) {
		String choice = cIt.next();
		System.out.println("Ultimately adding " + choice);
		this.seriesParadigm_Value.get(i).get(j).addItem(choice);
		this.seriesParadigm_Value.get(i).get(j).setSelectedItem(choice);
		this.seriesParadigm_Value.get(i).get(j).setSelectedIndex(0);
	    }
	}
	if (this.seriesParadigmVersion_Selected.get(i).get(j).isSelected()) {
	    this.seriesParadigmVersion_Value.get(i).get(j).removeAllItems();
	    // Same steps under the group name series/paradigmVersion.
	    HashMap<String, Boolean> choices =get_tab_metadata(i, j, "series/paradigmVersion");
	    Iterator<String> cIt = choices.keySet().iterator();
	    while (cIt.hasNext()) {
		String choice = cIt.next();
		System.out.println("Ultimately adding " + choice);
		this.seriesParadigmVersion_Value.get(i).get(j).addItem(choice);
		this.seriesParadigmVersion_Value.get(i).get(j).setSelectedItem(choice);
		this.seriesParadigmVersion_Value.get(i).get(j).setSelectedIndex(0);
	    }
	}
	if (this.seriesID_Selected.get(i).get(j).isSelected()) {
	    this.seriesID_Value.get(i).get(j).removeAllItems();
	    // Same steps under the group name series/ID.
	    HashMap<String, Boolean> choices =get_tab_metadata(i, j, "series/ID");
	    Iterator<String> cIt = choices.keySet().iterator();
	    while (cIt.hasNext()) {
		String choice = cIt.next();
		System.out.println("Ultimately adding " + choice);
		this.seriesID_Value.get(i).get(j).addItem(choice);
		this.seriesID_Value.get(i).get(j).setSelectedItem(choice);
		this.seriesID_Value.get(i).get(j).setSelectedIndex(0);
	    }
	}
	if (this.seriesNumber_Selected.get(i).get(j).isSelected()) {
	    this.seriesNumber_Value.get(i).get(j).removeAllItems();
	    // Same steps under the group name series/number.
	    HashMap<String, Boolean> choices =get_tab_metadata(i, j, "series/number");
	    Iterator<String> cIt = choices.keySet().iterator();
	    while (cIt.hasNext()) {
		String choice = cIt.next();
		System.out.println("Ultimately adding " + choice);
		this.seriesNumber_Value.get(i).get(j).addItem(choice);
		this.seriesNumber_Value.get(i).get(j).setSelectedItem(choice);
		this.seriesNumber_Value.get(i).get(j).setSelectedIndex(0);
	    }
	}
	if (this.seriesSliceOrder_Selected.get(i).get(j).isSelected()) {
	    this.seriesSliceOrder_Value.get(i).get(j).removeAllItems();
	    // The group name here is series/sliceOrder with a capital O, while the checkbox label and
	    // the Save element read sliceorder.
	    HashMap<String, Boolean> choices =get_tab_metadata(i, j, "series/sliceOrder");
	    Iterator<String> cIt = choices.keySet().iterator();
	    while (cIt.hasNext()) {
		String choice = cIt.next();
		System.out.println("Ultimately adding " + choice);
		this.seriesSliceOrder_Value.get(i).get(j).addItem(choice);
		this.seriesSliceOrder_Value.get(i).get(j).setSelectedItem(choice);
		this.seriesSliceOrder_Value.get(i).get(j).setSelectedIndex(0);
	    }
	}
	if (this.seriesDiscardAcq_Selected.get(i).get(j).isSelected()) {
	    this.seriesDiscardAcq_Value.get(i).get(j).removeAllItems();
	    // Same steps under the group name series/discardAcq, the last series field.
	    HashMap<String, Boolean> choices =get_tab_metadata(i, j, "series/discardAcq");
	    Iterator<String> cIt = choices.keySet().iterator();
	    while (cIt.hasNext()) {
		String choice = cIt.next();
		System.out.println("Ultimately adding " + choice);
		this.seriesDiscardAcq_Value.get(i).get(j).addItem(choice);
		this.seriesDiscardAcq_Value.get(i).get(j).setSelectedItem(choice);
		this.seriesDiscardAcq_Value.get(i).get(j).setSelectedIndex(0);
	    }
	}
    }

    /**
     * Opens the rule editor window. It does not depend on the selected tab, and the main window
     * stays usable while it is open.
     */
    private void GenerateAll_ModifyRuleMouseClicked(MouseEvent mouseEvent) {
	ModifyRuleUI mui = new ModifyRuleUI();
	mui.setVisible(true);
    }

    /**
     * Reads every DICOM file under the base path of the selected tab, or of every tab when Master
     * is selected, and groups the files by study and series UID. It names each file with the
     * series/nameStandard rule group and copies it into a subdirectory called series UID__standard
     * name. It then adds one series tab per such name.
     */
    private void GenerateAll_ButtonMouseClicked(MouseEvent mouseEvent) {
	// The map is cleared for every tab, not only for the tabs processed below.
	this.dicom_files.clear();
	int tab_start = this.jTabbedPane1.getSelectedIndex();
	int tab_end = tab_start;

	if (tab_start == 0) {
	    tab_end = this.jTabbedPane1.getTabCount();
	} else {
	    tab_end = tab_start + 1;
	}
	for (int i=tab_start; i<tab_end; i++) {
	    // Subdirectories are included, so copies made by an earlier run under this base path are
	    // read again.
	    ArrayList<String> files = build_file_list(this.Basepath.get(i).getText());
	    // One AttributeList is reused for all files and cleared before each read.
	    AttributeList attribute_list = new AttributeList();
	    Map<String, ArrayList<String>> dicom_files_in_series = new HashMap<String, ArrayList<String>>();
	    Iterator<String> it = files.iterator();
	    while (it.hasNext()) {
		String file = it.next();
		try {
		    System.out.println(file);
		    attribute_list.clear();
		    attribute_list.read(file);
		    // getDelimitedStringValuesOrEmptyString gives an empty string for a UID the file
		    // lacks.
		    String study_UID = Attribute.getDelimitedStringValuesOrEmptyString(attribute_list, TagFromName.StudyInstanceUID);
		    String series_UID = Attribute.getDelimitedStringValuesOrEmptyString(attribute_list, TagFromName.SeriesInstanceUID);
		    String UID = study_UID + "::" + series_UID;
		    if (!dicom_files_in_series.containsKey(UID)) {
			dicom_files_in_series.put(UID, new ArrayList<String>());
		    }
		    // Files keep the order build_file_list found them in.
		    dicom_files_in_series.get(UID).add(file);
		} catch (Exception e) {
		    // Unreadable files are skipped.
		}
	    }
	    // Groups are visited in HashMap order.
	    Iterator<String> UIDs = dicom_files_in_series.keySet().iterator();
	    HashMap<String, HashMap<String, Boolean>> file_names = new HashMap<String, HashMap<String, Boolean>>();
	    while (UIDs.hasNext()) {
		String UID = UIDs.next();
		ArrayList<String> files_in_series = dicom_files_in_series.get(UID);
		Iterator<String> it2 = files_in_series.iterator();
		while (it2.hasNext()) {
		    String file = it2.next();
		    // The row count from before this run adds any tabs is passed as the subtab ID for
		    // every file; a tab holding only Master passes 1.
		    int counter = this.jTabbedPane3.get(i).getTabCount();
		    // Every file is named on its own, so files of one series can land in different
		    // subdirectories if the rule names them differently. series/nameStandard must be a
		    // group Name in rules.get(0).
		    ArrayList<String> file_names_temp = rules.get(0).get("series/nameStandard").apply_rule_to_file(file, i, counter);
		    // Trash_Can is used when the rule gives no value or a null first value.
		    String file_names_standard = "Trash_Can";
		    if (file_names_temp.size() != 0) {
			if (file_names_temp.get(0) != null) {
			    file_names_standard = file_names_temp.get(0);
			}
		    }
		    // (0020,000E) is the Series Instance UID.
		    AttributeTag series_UID_t = TagFromName.SeriesInstanceUID;
		    AttributeList attribute_list_series_UID = new AttributeList();
		    try {
			// The file is read a second time just for its series UID. A failed read leaves
			// series_UID empty, so the key starts with __.
			attribute_list_series_UID.read(file);
		    } catch (Exception e) {
			System.out.println("ERROR: Could not read file " + file);
		    }
		    String series_UID = Attribute.getSingleStringValueOrEmptyString(attribute_list_series_UID, series_UID_t);
		    System.out.println("series_UID: " + attribute_list_series_UID.keySet() + ", " + series_UID_t + ": " + series_UID);
		    String key = series_UID + "__" + file_names_standard;
		    // Holds series UID__value for every value the rule gave, the first of which equals
		    // key. The put below replaces the entry for each later file with the same key, so the
		    // last file's values are the ones kept.
		    HashMap<String, Boolean> UID_filenames_standard = new HashMap<String, Boolean>();
		    Iterator<String> j = file_names_temp.iterator();
		    while (j.hasNext()) {
			UID_filenames_standard.put(series_UID + "__" + j.next(), true);
		    }
		    file_names.put(key, UID_filenames_standard);


		    if (this.dicom_files.get(key) == null) {
			this.dicom_files.put(key, new ArrayList<String>());
		    }
		    // The original path is recorded, not the copy, so later rule runs read the original
		    // file.
		    this.dicom_files.get(key).add(file);
		    String new_subdirectory = this.Basepath.get(i).getText() + "/" + key;
		    // For example, base /d, file /d/a/img1 and key K: the replace gives /d/K/a/img1,
		    // basename gives /img1, and new_file is /d/K//img1, the same file as /d/K/img1 on
		    // POSIX paths. Files of one key that share a base name overwrite each other.
		    String new_file = new_subdirectory + "/" + basename(file.replace(this.Basepath.get(i).getText(), new_subdirectory));
		    System.out.println(file + "; " + new_subdirectory + "; " + new_file);
		    File folder = new File(new_subdirectory);
		    // mkdirs also creates missing parents. Its result is not checked, so a failure shows
		    // up as an error from the copy below.
		    folder.mkdirs();
		    try (FileInputStream in = new FileInputStream(new File(file));
			 FileOutputStream out = new FileOutputStream(new File(new_file))) {
			// Copy the file.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1){
			    out.write(buf, 0, len);
			}
			in.close();
			out.close();
		    } catch (Exception e) {
			// A failed copy is printed and the loop goes on; the file still stays listed in
			// dicom_files.
			System.out.println("IO error copying file " + file + " to " + new_subdirectory);
		    }
		}
	    }
	    // One series tab is added per distinct key, in HashMap order.
	    Iterator<String> k = file_names.keySet().iterator();
	    while (k.hasNext()) {
		String file = k.next();
		String displayed_file = new String();
		Pattern pre_serUID = Pattern.compile("^(.*?)__(.*)$");
		Matcher m2 = pre_serUID.matcher(file);
		if (m2.find()) {
		    displayed_file = m2.group(2);
		}
		// The new row's index is the row count before it is added.
		int counter = this.jTabbedPane3.get(i).getTabCount();
		add_internal_components(i);
		this.jTabbedPane3.get(i).setTitleAt(counter, displayed_file);
		Iterator<String> l = file_names.get(file).keySet().iterator();
		while (l.hasNext()) {
		    String f = l.next();
		    // Each value goes into nameLocal with its UID prefix and into nameStandard without it.
		    // Selecting index 0 and then the item leaves the last item added on show.
		    this.seriesNameLocal_Value.get(i).get(counter).addItem(f);
		    this.seriesNameLocal_Value.get(i).get(counter).setSelectedIndex(0);
		    this.seriesNameLocal_Value.get(i).get(counter).setSelectedItem(f);
		    // Same split as for the tab title, applied to each value to strip its UID prefix.
		    Pattern pre_serUID2 = Pattern.compile("^(.*?)__(.*)$");
		    Matcher m3 = pre_serUID2.matcher(f);
		    if (m3.find()) {
			f = m3.group(2);
		    }
		    this.seriesNameStandard_Value.get(i).get(counter).addItem(f);
		    this.seriesNameStandard_Value.get(i).get(counter).setSelectedIndex(0);
		    this.seriesNameStandard_Value.get(i).get(counter).setSelectedItem(f);
		}
	    }
	}
    }

  // recursively builds a list of the DICOM files under a directory
    private ArrayList<String> build_file_list(String dicomDirectory) {
        // Paths are collected depth first; the result is empty when the directory can't be listed.
        ArrayList<String> fileList = new ArrayList<>();
        
        File file;
        try {
             // File's constructor throws only for a null path, which is the case this catch
             // handles.
             file = new File(dicomDirectory);
        } catch (Exception e) {
            System.out.println("ERROR: Could not parse directory.");
            return fileList;
        }
        // list returns null when the path is not a directory or can't be read, and the method then
        // returns the empty list.
        String temp[] = file.list();
        if (temp == null) {
            System.out.println("ERROR: Could not parse directory.");
            return fileList;
        }
        for (int i = 0; i<temp.length; i++) {
            // Children are joined with /, so a base path ending in / gives // in the names, which
            // POSIX reads as a single separator.
            String element = dicomDirectory+"/"+temp[i];
            File file3 = new File(element);
            if(file3.exists()){
                // Subdirectories are read recursively, and their files are added at the point
                // where the directory appears.
                if(file3.isDirectory()){
                    ArrayList<String> deeper = build_file_list(element);
                    for(String a: deeper){
                        fileList.add(a);
                    }
                }
                else if(file3.isFile()){
                    try {
                        // The PixelMed check opens and reads the file; any exception from it
                        // counts as not DICOM.
                        if(DicomFileUtilities.isDicomOrAcrNemaFile(element)){
                            System.out.println("Adding " + element);
                            fileList.add(element);
                        }
                        else{
                            System.out.println("Not a dicom: " + element);
                        }
                    } catch (Exception e){
                        System.out.println("Not dicom, plus an exception: " + element);
                    }
                }
            }
            else{
                // Reached for names that appear in the listing but exist neither as file nor as
                // directory, such as a broken symbolic link.
                System.out.println(i +" *"+ dicomDirectory + "//" + file3.getName() + "::::Neither a file nor a directory");
            }
        }
        return fileList;
    }
    
   // deselects parameter boxes
    private void SelectNoneInSeriesMouseClicked(java.awt.event.MouseEvent evt) {                                                
        // Only the selected tab is touched. Master row selected means every row, the Master row
        // included; otherwise only the selected row.
        int tabSelect = jTabbedPane1.getSelectedIndex();
        int currentIndex = jTabbedPane3.get(tabSelect).getSelectedIndex();
        int startIndex = currentIndex;
        int endIndex;
        if (currentIndex == 0) {
            endIndex = jTabbedPane3.get(tabSelect).getTabCount();
        } else {
            // No cap is needed here, because the selected row always exists in the selected tab.
            endIndex = currentIndex + 1;
        }
        for (int i = startIndex; i < endIndex; i++) {
            seriesNameLocal_Selected.get(tabSelect).get(i).setSelected(false);
            seriesNameStandard_Selected.get(tabSelect).get(i).setSelected(false);
            seriesID_Selected.get(tabSelect).get(i).setSelected(false);
            seriesSeriesTime_Selected.get(tabSelect).get(i).setSelected(false);
            seriesDescription_Selected.get(tabSelect).get(i).setSelected(false);
            seriesType_Selected.get(tabSelect).get(i).setSelected(false);
            seriesParadigm_Selected.get(tabSelect).get(i).setSelected(false);
            seriesParadigmVersion_Selected.get(tabSelect).get(i).setSelected(false);
            seriesNumber_Selected.get(tabSelect).get(i).setSelected(false);
            seriesSliceOrder_Selected.get(tabSelect).get(i).setSelected(false);
            seriesDiscardAcq_Selected.get(tabSelect).get(i).setSelected(false);
        }

    }                                              

   // selects parameter boxes of a block of select tabs
    private void SelectAllInSeriesMouseClicked(java.awt.event.MouseEvent evt) {                                               
        // Same tab and row range as SelectNoneInSeriesMouseClicked, ticking boxes instead of
        // clearing them.
        int tabSelect = jTabbedPane1.getSelectedIndex();
        int currentIndex = jTabbedPane3.get(tabSelect).getSelectedIndex();
        int startIndex = currentIndex;
        int endIndex;
        if (currentIndex == 0) {
            endIndex = jTabbedPane3.get(tabSelect).getTabCount();
        } else {
            endIndex = currentIndex + 1;
        }
        for (int i = startIndex; i < endIndex; i++) {
            seriesNameLocal_Selected.get(tabSelect).get(i).setSelected(true);
            seriesNameStandard_Selected.get(tabSelect).get(i).setSelected(true);
            seriesID_Selected.get(tabSelect).get(i).setSelected(true);
            seriesSeriesTime_Selected.get(tabSelect).get(i).setSelected(true);
            seriesDescription_Selected.get(tabSelect).get(i).setSelected(true);
            seriesType_Selected.get(tabSelect).get(i).setSelected(true);
            seriesParadigm_Selected.get(tabSelect).get(i).setSelected(true);
            seriesParadigmVersion_Selected.get(tabSelect).get(i).setSelected(true);
            seriesNumber_Selected.get(tabSelect).get(i).setSelected(true);
            seriesSliceOrder_Selected.get(tabSelect).get(i).setSelected(true);
            seriesDiscardAcq_Selected.get(tabSelect).get(i).setSelected(true);
        }

    }                                              

    //adds new series tab
    private void NewSeriesMouseClicked(java.awt.event.MouseEvent evt) {                                       

        int tabSelect = jTabbedPane1.getSelectedIndex();
        // The row count before adding is the new row's index.
        int newTab = jTabbedPane3.get(tabSelect).getTabCount();
        add_internal_components(tabSelect);
        jTabbedPane3.get(tabSelect).setSelectedIndex(newTab);

    }                                      

    //dups selected tab properties into new tab
    private void DuplicateSeriesMouseClicked(java.awt.event.MouseEvent evt) {                                             

        int tabSelect = jTabbedPane1.getSelectedIndex();
        // newTab is the index the copy will get; seriesTab is the row being copied, and the Master
        // row can be copied too.
        int newTab = jTabbedPane3.get(tabSelect).getTabCount();
        int seriesTab = jTabbedPane3.get(tabSelect).getSelectedIndex();
        // The copy starts with the empty title add_internal_components gives it and keeps that
        // title until its nameStandard field loses focus.
        add_internal_components(tabSelect);
        jTabbedPane3.get(tabSelect).setSelectedIndex(newTab);
        // Tick states are copied field by field.
        seriesNameLocal_Selected.get(tabSelect).get(newTab).setSelected(seriesNameLocal_Selected.get(tabSelect).get(seriesTab).isSelected());
        seriesNameStandard_Selected.get(tabSelect).get(newTab).setSelected(seriesNameStandard_Selected.get(tabSelect).get(seriesTab).isSelected());
        seriesID_Selected.get(tabSelect).get(newTab).setSelected(seriesID_Selected.get(tabSelect).get(seriesTab).isSelected());
        seriesSeriesTime_Selected.get(tabSelect).get(newTab).setSelected(seriesSeriesTime_Selected.get(tabSelect).get(seriesTab).isSelected());
        seriesDescription_Selected.get(tabSelect).get(newTab).setSelected(seriesDescription_Selected.get(tabSelect).get(seriesTab).isSelected());
        seriesType_Selected.get(tabSelect).get(newTab).setSelected(seriesType_Selected.get(tabSelect).get(seriesTab).isSelected());
        seriesParadigm_Selected.get(tabSelect).get(newTab).setSelected(seriesParadigm_Selected.get(tabSelect).get(seriesTab).isSelected());
        seriesParadigmVersion_Selected.get(tabSelect).get(newTab).setSelected(seriesParadigmVersion_Selected.get(tabSelect).get(seriesTab).isSelected());
        seriesNumber_Selected.get(tabSelect).get(newTab).setSelected(seriesNumber_Selected.get(tabSelect).get(seriesTab).isSelected());
        seriesSliceOrder_Selected.get(tabSelect).get(newTab).setSelected(seriesSliceOrder_Selected.get(tabSelect).get(seriesTab).isSelected());
        seriesDiscardAcq_Selected.get(tabSelect).get(newTab).setSelected(seriesDiscardAcq_Selected.get(tabSelect).get(seriesTab).isSelected());

        // Items are copied in order into the new row's empty list, so item indexes line up with
        // the source.
        for (int i = 0; i < seriesNameLocal_Value.get(tabSelect).get(seriesTab).getItemCount(); i++) {
            seriesNameLocal_Value.get(tabSelect).get(newTab).addItem(seriesNameLocal_Value.get(tabSelect).get(seriesTab).getItemAt(i));
        }
        // setSelectedIndex copies a selection that is in the list. setSelectedItem then also
        // carries over a typed value that is not in the list, since editable combos accept such
        // items.
        seriesNameLocal_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesNameLocal_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesNameLocal_Value.get(tabSelect).get(newTab).setSelectedItem(seriesNameLocal_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesNameStandard_Value.get(tabSelect).get(seriesTab).getItemCount(); i++) {
            seriesNameStandard_Value.get(tabSelect).get(newTab).addItem(seriesNameStandard_Value.get(tabSelect).get(seriesTab).getItemAt(i));
        }
        seriesNameStandard_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesNameStandard_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesNameStandard_Value.get(tabSelect).get(newTab).setSelectedItem(seriesNameStandard_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesID_Value.get(tabSelect).get(seriesTab).getItemCount(); i++) {
            seriesID_Value.get(tabSelect).get(newTab).addItem(seriesID_Value.get(tabSelect).get(seriesTab).getItemAt(i));
        }
        seriesID_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesID_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesID_Value.get(tabSelect).get(newTab).setSelectedItem(seriesID_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesSeriesTime_Value.get(tabSelect).get(seriesTab).getItemCount(); i++) {
            seriesSeriesTime_Value.get(tabSelect).get(newTab).addItem(seriesSeriesTime_Value.get(tabSelect).get(seriesTab).getItemAt(i));
        }
        seriesSeriesTime_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesSeriesTime_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesSeriesTime_Value.get(tabSelect).get(newTab).setSelectedItem(seriesSeriesTime_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesDescription_Value.get(tabSelect).get(seriesTab).getItemCount(); i++) {
            seriesDescription_Value.get(tabSelect).get(newTab).addItem(seriesDescription_Value.get(tabSelect).get(seriesTab).getItemAt(i));
        }
        seriesDescription_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesDescription_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesDescription_Value.get(tabSelect).get(newTab).setSelectedItem(seriesDescription_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesType_Value.get(tabSelect).get(seriesTab).getItemCount(); i++) {
            seriesType_Value.get(tabSelect).get(newTab).addItem(seriesType_Value.get(tabSelect).get(seriesTab).getItemAt(i));
        }
        seriesType_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesType_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesType_Value.get(tabSelect).get(newTab).setSelectedItem(seriesType_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesParadigm_Value.get(tabSelect).get(seriesTab).getItemCount(); i++) {
            seriesParadigm_Value.get(tabSelect).get(newTab).addItem(seriesParadigm_Value.get(tabSelect).get(seriesTab).getItemAt(i));
        }
        seriesParadigm_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesParadigm_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesParadigm_Value.get(tabSelect).get(newTab).setSelectedItem(seriesParadigm_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesParadigmVersion_Value.get(tabSelect).get(seriesTab).getItemCount(); i++) {
            seriesParadigmVersion_Value.get(tabSelect).get(newTab).addItem(seriesParadigmVersion_Value.get(tabSelect).get(seriesTab).getItemAt(i));
        }
        seriesParadigmVersion_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesParadigmVersion_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesParadigmVersion_Value.get(tabSelect).get(newTab).setSelectedItem(seriesParadigmVersion_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesNumber_Value.get(tabSelect).get(seriesTab).getItemCount(); i++) {
            seriesNumber_Value.get(tabSelect).get(newTab).addItem(seriesNumber_Value.get(tabSelect).get(seriesTab).getItemAt(i));
        }
        seriesNumber_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesNumber_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesNumber_Value.get(tabSelect).get(newTab).setSelectedItem(seriesNumber_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesSliceOrder_Value.get(tabSelect).get(seriesTab).getItemCount(); i++) {
            seriesSliceOrder_Value.get(tabSelect).get(newTab).addItem(seriesSliceOrder_Value.get(tabSelect).get(seriesTab).getItemAt(i));
        }
        seriesSliceOrder_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesSliceOrder_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesSliceOrder_Value.get(tabSelect).get(newTab).setSelectedItem(seriesSliceOrder_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesDiscardAcq_Value.get(tabSelect).get(seriesTab).getItemCount(); i++) {
            seriesDiscardAcq_Value.get(tabSelect).get(newTab).addItem(seriesDiscardAcq_Value.get(tabSelect).get(seriesTab).getItemAt(i));
        }
        seriesDiscardAcq_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesDiscardAcq_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesDiscardAcq_Value.get(tabSelect).get(newTab).setSelectedItem(seriesDiscardAcq_Value.get(tabSelect).get(seriesTab).getSelectedItem());


    }                                             

   //deletes the currently selected series tab
    private void DeleteSeriesMouseClicked(java.awt.event.MouseEvent evt) {                                          
        int tabSelect = jTabbedPane1.getSelectedIndex();
        int seriesTab = jTabbedPane3.get(tabSelect).getSelectedIndex();
        // The Master row can't be deleted.
        if (seriesTab == 0) {
            return;
        } else {
            // Row seriesTab is removed from every series list and from both panel lists, so later
            // rows shift down by one and stay paired with their tabs. The series directory and its
            // dicom_files entry are left in place.
            seriesNameLocal_ModifyRule.get(tabSelect).remove(seriesTab);
            seriesNameLocal_Selected.get(tabSelect).remove(seriesTab);
            seriesNameStandard_Selected.get(tabSelect).remove(seriesTab);
            seriesID_Selected.get(tabSelect).remove(seriesTab);
            seriesSeriesTime_Selected.get(tabSelect).remove(seriesTab);
            seriesDescription_Selected.get(tabSelect).remove(seriesTab);
            seriesType_Selected.get(tabSelect).remove(seriesTab);
            seriesNameStandard_ModifyRule.get(tabSelect).remove(seriesTab);
            seriesID_ModifyRule.get(tabSelect).remove(seriesTab);
            seriesSeriesTime_ModifyRule.get(tabSelect).remove(seriesTab);
            seriesDescription_ModifyRule.get(tabSelect).remove(seriesTab);
            seriesType_ModifyRule.get(tabSelect).remove(seriesTab);
            seriesParadigm_ModifyRule.get(tabSelect).remove(seriesTab);
            seriesParadigmVersion_ModifyRule.get(tabSelect).remove(seriesTab);
            seriesNumber_ModifyRule.get(tabSelect).remove(seriesTab);
            seriesSliceorder_ModifyRule.get(tabSelect).remove(seriesTab);
            seriesDiscardAcq_ModifyRule.get(tabSelect).remove(seriesTab);
            seriesParadigm_Selected.get(tabSelect).remove(seriesTab);
            seriesParadigmVersion_Selected.get(tabSelect).remove(seriesTab);
            seriesNumber_Selected.get(tabSelect).remove(seriesTab);
            seriesSliceOrder_Selected.get(tabSelect).remove(seriesTab);
            seriesDiscardAcq_Selected.get(tabSelect).remove(seriesTab);
            seriesParadigmVersion_Value.get(tabSelect).remove(seriesTab);
            seriesParadigm_Value.get(tabSelect).remove(seriesTab);
            seriesNumber_Value.get(tabSelect).remove(seriesTab);
            seriesSliceOrder_Value.get(tabSelect).remove(seriesTab);
            seriesDiscardAcq_Value.get(tabSelect).remove(seriesTab);
            seriesNameStandard_Value.get(tabSelect).remove(seriesTab);
            seriesNameLocal_Value.get(tabSelect).remove(seriesTab);
            seriesID_Value.get(tabSelect).remove(seriesTab);
            seriesSeriesTime_Value.get(tabSelect).remove(seriesTab);
            seriesDescription_Value.get(tabSelect).remove(seriesTab);
            seriesType_Value.get(tabSelect).remove(seriesTab);

            jPanel8.get(tabSelect).remove(seriesTab);
            jSeparator8.get(tabSelect).remove(seriesTab);

            jTabbedPane3.get(tabSelect).remove(seriesTab);
            int numTabs = jTabbedPane3.get(tabSelect).getTabCount();
            // With rows 0 to 3, deleting 1 leaves 3 tabs and selects index 1, the former row 2;
            // deleting 3 selects 2, the new last row.
            if (numTabs > seriesTab) {
                jTabbedPane3.get(tabSelect).setSelectedIndex(seriesTab);
            } else {
                jTabbedPane3.get(tabSelect).setSelectedIndex(numTabs - 1);
            }
        }

    }                                         

   //returns the part of the path before the last '/'
  public String dirname( String p_strPath ) {
    String strResult = p_strPath;

    // For example, /d/a/img1 gives /d/a. A path without / makes lastIndexOf return -1, and
    // substring(0, -1) throws StringIndexOutOfBoundsException.
    strResult = p_strPath.substring( 0, p_strPath.lastIndexOf( '/' ) );

    return strResult;
  } // end dirname()

  //returns the last path segment, starting with its '/'
  public String basename( String p_strPath ) {
    String strResult = p_strPath;

    // For example, /d/a/img1 gives /img1 with its leading slash. A path without / makes
    // substring(-1) throw.
    strResult = p_strPath.substring( p_strPath.lastIndexOf( '/' ) );

    return strResult;
  } // end basename()

    //GUI main
    public static void main(String args[]) {
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The window is built on the event dispatch thread, as Swing requires. The
                // constructor ends the program if the rule file can't be loaded.
                new UploadUI().setVisible(true);
            }
        });
    }
	
	/**
	 * The rules that fill one field, kept in the order of the configuration file.
	 */
	public class RuleGroup
	{
		/**
		 * Rules in configuration order; apply_rule_to_file returns their values in this order.
		 */
		public ArrayList<Rule> rules=new ArrayList<Rule>();
		
		/**
		 * Reads the file's DICOM header once and hands it, with the file, to every rule. Each rule
		 * that succeeds with a non-empty result gives one value, in rule order. A header that can't
		 * be read leaves the list empty, and the rules still run on the path and the file itself.
		 */
		public ArrayList<String> apply_rule_to_file(String file, int tabID, int subtabID)
		{
			ArrayList<String> values=new ArrayList<String>();
			// One header read serves every rule and subrule of the group, so DicomHeaderField
			// subrules don't read the file again.
			AttributeList a=new AttributeList();
			
			try
			{
				a.read(file);
			}
			catch(Exception e)
			{
				// After a failed read the list stays empty, so DicomHeaderField subrules find no
				// values and match against the empty string.
				System.out.println("ERROR: Could not read DICOM header of " + file + ": " + e);
			}
			
			for(Rule rule : this.rules)
			{
				// A failing rule returns the empty string, and so does a successful rule whose
				// template comes out empty; neither adds a value.
				String value=rule.apply_rule_to_file(file, a, tabID, subtabID);
				if(!value.isEmpty())
				{
					values.add(value);
				}
			}
			
			return values;
		}
	};
	
	/**
	 * Window in which the user edits the rule configuration that load_rules reads. Save keeps the
	 * text only when it parses, writes it to the configuration file and reloads the rules.
	 */
	public class ModifyRuleUI extends JFrame
	{
		/**
		 * Builds a text area preloaded with the configuration file, with Save and Close buttons
		 * below it. Each click on the Modify Rule button makes a new window.
		 */
		public ModifyRuleUI()
		{
			// 30 rows by 90 columns, holding the whole configuration file as plain text.
			final javax.swing.JTextArea rules_text=new javax.swing.JTextArea(30, 90);
			JButton save=new JButton("Save");
			JButton close=new JButton("Close");
			JPanel buttons=new JPanel();
			
			setTitle("Modify Rule");
			// Closing disposes only this window, not the whole program.
			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			try
			{
				// Read as UTF-8 from rules_file. A read error leaves the area empty but the window
				// still opens, and Save would then write whatever is typed.
				rules_text.setText(new String(java.nio.file.Files.readAllBytes(new File(rules_file).toPath()), "UTF-8"));
				// Puts the caret and the view at the start of the text.
				rules_text.setCaretPosition(0);
			}
			catch (IOException ex)
			{
				System.out.println("ERROR: Cannot load config file: " + ex.toString());
			}
			
			save.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					// The text must parse before the file is touched, because load_rules ends the
					// program on a config that doesn't.
					SAXBuilder builder = new SAXBuilder(false);
					// Same parser settings as load_rules, so text that passes here also parses
					// there as XML.
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					try
					{
						// Checked only for well-formed XML. Element names and Depth values are not
						// looked at until load_rules reads them.
						builder.build(new java.io.StringReader(rules_text.getText()));
					}
					catch (JDOMException | IOException ex)
					{
						// The message dialog is owned by this window, and the configuration file
						// is left untouched.
						JOptionPane.showMessageDialog(ModifyRuleUI.this, "The rules were not saved: " + ex.getMessage(), "Modify Rule", JOptionPane.ERROR_MESSAGE);
						return;
					}
					try
					{
						// Files.write replaces the file's whole content, in UTF-8.
						java.nio.file.Files.write(new File(rules_file).toPath(), rules_text.getText().getBytes("UTF-8"));
					}
					catch (IOException ex)
					{
						// A write failure is only printed, and the loaded rules stay as they were.
						System.out.println("ERROR: Can't write configuration file: " + rules_file);
						return;
					}
					// Reloads so that the groups just saved replace groups of the same name in
					// rules.get(0), which later rule runs read.
					load_rules();
				}
			});
			close.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					// Closes only this window, without saving.
					dispose();
				}
			});
			
			buttons.add(save);
			buttons.add(close);
			// The text area scrolls in the centre, with the buttons along the bottom.
			getContentPane().add(new javax.swing.JScrollPane(rules_text), java.awt.BorderLayout.CENTER);
			getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
			pack();
		}
	};
	
	/**
	 * A rule succeeds when its subrules, folded by try_query_recursive, come out true. It then
	 * yields on_success with capture groups filled in.
	 */
	public class Rule
	{
		/**
		 * Subrules in file order; a subrule's position is the x in the \{x:y} placeholders.
		 */
		public ArrayList<SubRule> subrules=new ArrayList<SubRule>();
		/**
		 * Template returned on success, in which \{x:y} becomes group y of subrule x. It stays
		 * null when the Rule has no OnSuccess element.
		 */
		public String on_success;
		
		/**
		 * Result of folding one level of subrule results: the value so far and the operator still
		 * waiting for a right-hand side.
		 */
		public class QueryRet
		{
			public boolean ret;
			public HashMap<String,Boolean> results=new HashMap<String,Boolean>();
			/**
			 * Operator that joins the value so far to the next item: & or |, or ? for anything
			 * else, which leaves the value unchanged.
			 */
			public char last_logic_op;
		}
		
		/**
		 * Folds subrule results left to right with no precedence, starting from false joined by |.
		 * Each result's logic_op joins it to the next item at its level. A run of results deeper
		 * than the first result's depth is folded recursively into one item, and the last logic_op
		 * of that run joins it onward. For example, A(0, AND, true), B(1, OR, false), C(1, AND,
		 * true), D(0, OR, false): A gives true, B and C fold to true, true AND true is true, then
		 * C's AND meets D, giving false.
		 */
		public QueryRet try_query_recursive(ArrayList<SubRuleResult> queries)
		{
			QueryRet ret=new QueryRet();			
			ret.ret=false;
			ret.last_logic_op='|';
			
			// An empty list gives false, so a rule with no subrules never succeeds.
			if(queries.size()==0)
			{
				return ret;
			}
			
			// The first result fixes the level. Anything deeper is buffered as a nested group, and
			// results shallower than the first are treated as this level too.
			int depth=queries.get(0).depth;
			ArrayList<SubRuleResult> query_buffer=new ArrayList<SubRuleResult>();
			
			for(SubRuleResult query : queries)
			{
				System.out.println("  Considering subrule run for " + query.regexp + " (" + query.success + ")");
				
				if(query.depth>depth)
				{
					System.out.println("    Adding to query buffer.");									
					query_buffer.add(query);
				}
				else
				{
					System.out.println("    Not adding to query buffer.");
					
					// Check queue
					if(query_buffer.size()>0)
					{
						System.out.println("    Processing query buffer.");
						// The buffered group is folded before the current result, which keeps
						// left-to-right order.
						QueryRet r=try_query_recursive(query_buffer);
						System.out.println("    Got " + ret.ret + "; last logic = " + ret.last_logic_op);
						
						// A ? operator matches neither branch, so the group's value is dropped and
						// ret keeps its value.
						if(ret.last_logic_op=='|')
						{
							ret.ret|=r.ret;	
						}
						else if(ret.last_logic_op=='&')
						{
							ret.ret&=r.ret;	
						}
						// The group's last operator replaces this level's pending operator, so it
						// joins the group to the current result.
						ret.last_logic_op=r.last_logic_op;
						query_buffer.clear();	
						
						for(String key : r.results.keySet())
						{
							ret.results.put(key, true);
						}
					}
					
					// The current result joins the value with the pending operator, and its own
					// operator then waits for the next item.
					if(ret.last_logic_op=='|')
					{
						ret.ret|=query.success;
					}
					else if(ret.last_logic_op=='&')
					{
						ret.ret&=query.success;
					}
					ret.last_logic_op=query.logic_op;
				}
				
				
			}
			
			// A group at the end of the list is folded here, because no shallower result follows
			// to trigger it.
			if(query_buffer.size()>0)
			{
				System.out.println("    Processing query buffer (2).");
				QueryRet r=try_query_recursive(query_buffer);
				System.out.println("    Got " + r.ret + "; last logic = " + ret.last_logic_op + ", existing ret = " + ret.ret);
				
				if(ret.last_logic_op=='|')
				{
					ret.ret|=r.ret;	
				}
				else if(ret.last_logic_op=='&')
				{
					ret.ret&=r.ret;	
				}
				ret.last_logic_op=r.last_logic_op;			
				query_buffer.clear();		
				
				for(String key : r.results.keySet())
				{
					ret.results.put(key, true);
				}				
			}
			
			System.out.println("  Returning " + ret.ret);
			return ret;
		}
		
		/**
		 * Runs every subrule on the file, folds the results with try_query_recursive and, on
		 * success, returns on_success with each \{x:y} replaced by group y of subrule x; on
		 * failure it returns the empty string. For example, template Sub\{0:0}_\{1:0} with groups
		 * [042] and [T1] gives Sub042_T1.
		 */
		public String apply_rule_to_file(String file, AttributeList a, int tabID, int subtabID)
		{
			System.out.println("Processing " + file);
			
			ArrayList<SubRuleResult> queries=new ArrayList<SubRuleResult>();
			
			// All subrules run even when the outcome is already settled, since the groups of any
			// of them may appear in the template.
			for(SubRule subrule : this.subrules)
			{
				queries.add(subrule.apply_subrule_to_file(file, a, tabID, subtabID));
			}
			
			QueryRet query_ret=try_query_recursive(queries);
			
			System.out.println("Returning " + query_ret.ret);
			
			if(query_ret.ret)
			{
				String ret=this.on_success;				
				System.out.println("*1* " + ret);
				
				// String.replace is literal, so placeholders are not regular expressions. A
				// placeholder whose subrule or group does not exist stays in the result as
				// written.
				for(int x=0;x<queries.size();x++)
				{
					for(int y=0;y<queries.get(x).matching_groups.size();y++)
					{
						System.out.println("\\{" + x + ":" + y + "} :: " + queries.get(x).matching_groups.get(y));
						ret=ret.replace("\\{" + x + ":" + y + "}", queries.get(x).matching_groups.get(y)!=null ? queries.get(x).matching_groups.get(y):"");	// Keep empty if group fails
					}
				}

				System.out.println("*2* " + ret);
				return ret;

			}
			
			return "";
		}
	};
	
	/**
	 * One test: picks text according to source, runs regexp on it with find, and reports success,
	 * capture groups, depth and joining operator.
	 */
	public class SubRule
	{
		/**
		 * One of Path, DicomHeaderField, Calculated, Strings, TabID or SubtabID; any other value
		 * fails the subrule with a warning.
		 */
		public String source;
		/**
		 * The header tag for DicomHeaderField, as 8 hex digits or as group,element; the name of
		 * another field for Calculated.
		 */
		public String field;
		/**
		 * Run with find, so it may match anywhere in the text unless it is anchored.
		 */
		public String regexp;
		/**
		 * AND or OR, joining this result to the next one. Any other text, AND with whitespace
		 * around it included, gives ?.
		 */
		public String grouping;
		/**
		 * Nesting level for try_query_recursive; deeper results that follow a shallower one form a
		 * group.
		 */
		public int depth;
		
		/**
		 * True for printable ASCII, space through tilde (0x20 to 0x7E); tab, newline and every
		 * other character end a run.
		 */
		boolean is_text_char( char ch )
		{
			if( (ch>=' ') && (ch<='~') )
			{
				return true;
			}
			
			return false;
		}

		/**
		 * Runs this subrule's pattern on the text its source selects and records success and
		 * capture groups. Depth, regexp and the joining operator are copied into the result for
		 * try_query_recursive.
		 */
		public SubRuleResult apply_subrule_to_file(String file, AttributeList a, int tabID, int subtabID)
		{
			SubRuleResult query=new SubRuleResult();
			query.success=false;
			query.depth=this.depth;
			query.regexp=this.regexp;
			
			// Compared exactly, so case and surrounding whitespace both count.
			if(this.grouping.equals("AND"))
			{
				query.logic_op='&';
			}
			else if(this.grouping.equals("OR"))
			{
				query.logic_op='|';
			}
			else
			{
				query.logic_op='?';
			}
			
			// A missing Regexp fails the subrule but keeps its operator and depth, so it still
			// takes part in the fold.
			if(this.regexp==null)
			{
				System.out.println("ERROR: Regular expression is null.");
				return query;
			}
			
			// Compiled on every call. An invalid pattern throws PatternSyntaxException out of the
			// whole rule run.
			Pattern p=java.util.regex.Pattern.compile(this.regexp);
			Matcher m;
			
			if(this.source.contentEquals("Path"))
			{		
				System.out.println("           ** Param = " + file + ", Regexp = " + this.regexp);
				
				// Matched against the full path of the original file; for example, /d/a/S042/img1
				// with /S(\d+)/ gives group 042.
				m=p.matcher(file);
				query.success=m.find();
				
				if(query.success)
				{
					System.out.println(m.groupCount());
					for(int x=0;x<m.groupCount();x++)
					{
						System.out.println(" " + x);
						// Null groups are skipped here, so later groups shift down: (a)?(b) on b
						// records only b, at index 0. The other sources keep nulls in place.
						if(m.group(x+1)!=null)
						{
							query.matching_groups.add(m.group(x+1));
							System.out.println("          ## Adding group " + query.matching_groups.get(query.matching_groups.size()-1));
						}
					}
				}		
			}
			else if(this.source.contentEquals("DicomHeaderField"))
			{
				String group_str, element_str;
				
				// For example, 00100020 splits into group 0010 and element 0020, as do 0010, 0020
				// and 0010,0020. Field text from the XML is untrimmed, so 00100020 followed by a
				// newline has length 9, fails both splits and is reported as improperly formatted.
				if(this.field.length()==8)
				{
					group_str=this.field.substring(0, 4);
					element_str=this.field.substring(4, 8);
				}
				else
				{
					String[] parts=this.field.split(", ");
					if(parts.length<2)
					{
						parts=this.field.split(",");
					}
					
					if(parts.length<2)
					{
						query.success=false;
						System.out.println("Improperly formatted dicom field: " + this.field);
						return query;
					}
					else
					{
						group_str=parts[0];
						element_str=parts[1];
					}
				}
				
				// Both parts are parsed as hexadecimal; a part that isn't hex throws
				// NumberFormatException.
				int group=Integer.parseInt(group_str,16);
				int element=Integer.parseInt(element_str,16);
				
				// Values of a multi-valued attribute are joined with a single backslash, so
				// ORIGINAL and PRIMARY give ORIGINAL\PRIMARY. A backslash inside a value is
				// doubled first, so it can't be taken for a separator.
				String[] vals=Attribute.getStringValues(a, new AttributeTag(group, element));
				String sval="";
				
				// When no values come back, sval stays empty and the pattern still runs, so a
				// pattern that matches the empty string succeeds.
				if(vals!=null)
				{
					for(int x=0;x<vals.length;x++)
					{
						sval+=vals[x].replace("\\", "\\\\");
						if(x<vals.length-1) sval+="\\";
					}
				}
				
				m=p.matcher(sval);
				query.success=m.find();
				System.out.println(m.groupCount());
				if(query.success)
				{
					for(int x=0;x<m.groupCount();x++)
					{
						System.out.println(" " + x);
						// Unlike Path, null groups are kept here, so group numbers map straight to
						// placeholder indexes.
						query.matching_groups.add(m.group(x+1));
					}
				}				
			}
			else if(this.source.contentEquals("Calculated"))
			{
				String value;
				
				// Calculated reads the current value of another field in the same tab, or in the
				// same row for series fields, so its result depends on fields filled earlier.
				// Apply Selected Rules, for example, fills BIRNID before visit/name.
				if(this.field.contentEquals("BIRNID"))
				{
					value=BIRNID_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("FileSystem"))
				{
					value=FileSystem_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("acquisitionSiteID"))
				{
					value=acquisitionSiteID_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("project/name"))
				{
					value=projectName_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("project/ID"))
				{
					value=projectID_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("study/description"))
				{
					value=studyDescription_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("study/ID"))
				{
					value=studyID_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("study/name"))
				{
					value=studyName_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("study/studyTime"))
				{
					value=studyStudyTime_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("subject/group"))
				{
					// The field is named subject/group here, while Apply Selected Rules looks up
					// the rule group subjectGroup for the same combo.
					value=subjectGroup_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("visit/name"))
				{
					value=visitName_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("visit/ID"))
				{
					value=visitID_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("visit/description"))
				{
					value=visitDescription_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("visit/visitDate"))
				{
					value=visitVisitDate_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("visit/visitType"))
				{
					value=visitVisitType_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/nameLocal"))
				{
					// Series fields use subtabID as the row. Generate All passes the row count
					// from before its tabs are added, so for that call the row must already exist.
					value=seriesNameLocal_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/nameStandard"))
				{
					value=seriesNameStandard_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/description"))
				{
					value=seriesDescription_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/discardAcq"))
				{
					value=seriesDiscardAcq_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/ID"))
				{
					value=seriesID_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/number"))
				{
					value=seriesNumber_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/paradigm"))
				{
					value=seriesParadigm_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/paradigmVersion"))
				{
					value=seriesParadigmVersion_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/seriesTime"))
				{
					value=seriesSeriesTime_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/sliceOrder"))
				{
					value=seriesSliceOrder_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/type"))
				{
					value=seriesType_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else
				{
					// An unknown field name fails the subrule after a warning.
					System.out.println("WARNING: Invalid calculated field: " + this.field);
					return query;
				}
				
				m=p.matcher(value);
				query.success=m.find();
				
				if(query.success)
				{
					for(int x=0;x<m.groupCount();x++)
					{
						query.matching_groups.add(m.group(x+1));
					}
				}
			}
			else if(this.source.contentEquals("Strings"))
			{
				// Collects runs of at least 4 printable characters from the raw file, as the Unix
				// strings tool does, and tries the pattern on each run.
				File f=new File(file);
				
				try 
				{
					FileInputStream fis;
					fis=new FileInputStream(f);
					byte[] buffer=new byte[1024];
					int bread;
					
					ArrayList<String> poss_strings=new ArrayList<String>();
					String cur_str="";
					
					while((bread=fis.read(buffer))!=-1)
					{
						for(int x=0;x<bread;x++)
						{
							// A byte cast to char keeps its sign, so bytes 0x80 to 0xFF become
							// values above 0xFF7F and end a run.
							if(is_text_char((char) buffer[x]))
							{
								cur_str+=(char) buffer[x];
							}
							else
							{
								// Runs shorter than 4 are dropped. cur_str carries over between
								// reads, so a run split across two 1024-byte buffers is kept
								// whole.
								if(cur_str.length()>=4)
								{
									poss_strings.add(cur_str);
								}
								
								cur_str="";
							}
						}
					}

					// A run that reaches the end of the file is kept as well.
					if(cur_str.length()>=4)
					{
						poss_strings.add(cur_str);
					}					
					
					fis.close();
					
					for(int x=0;x<poss_strings.size();x++)
					{
						m=p.matcher(poss_strings.get(x));
						boolean found=m.find();
						// The subrule succeeds if any string matches, and groups from every
						// matching string are appended in file order. For example, ID=(\d+) over
						// ID=12 and ID=7 gives groups 12 and 7, at indexes 0 and 1.
						query.success|=found;
						
						if(found)
						{
							for(int y=0;y<m.groupCount();y++)
							{
								query.matching_groups.add(m.group(y+1));
							}
						}						
					}				
					
				} 
				catch (Exception e) 
				{
					// A read error happens before any matching, so the subrule fails with no
					// groups.
					System.out.println("IO error reading file: " + f);
				}
			}
			else if(this.source.contentEquals("TabID"))
			{
				// TabID always succeeds, with the tab index as group 0: 0 for Master, 2 for the
				// second opened directory.
				query.success=true;
				query.matching_groups.add("" + tabID);
			}
			else if(this.source.contentEquals("SubtabID"))
			{
				// SubtabID always succeeds, with the row index passed in as group 0. Apply
				// Selected Rules passes 1 for exam fields and the row itself for series fields.
				query.success=true;
				query.matching_groups.add("" + subtabID);
				System.out.println("           ## Adding subtab " + subtabID);
			}
			else
			{
				// An unknown source leaves success false, so the subrule counts as failed in the
				// fold.
				System.out.println("WARNING: Invalid source selection method: " + this.source);
			}
			
			return query;
		}		
	};
	
	/**
	 * The outcome of one subrule on one file, as try_query_recursive and the template filling
	 * consume it.
	 */
	public class SubRuleResult
	{
		/**
		 * Capture groups in order; the source decides whether null groups are kept.
		 */
		public ArrayList<String> matching_groups=new ArrayList<String>();
		/**
		 * Copied from the subrule and used only in log output.
		 */
		public String regexp;
		public boolean success;
		/**
		 * & or |, or ? when grouping was neither AND nor OR.
		 */
		public char logic_op;
		/**
		 * Copied from the subrule; try_query_recursive compares it with the first result's depth
		 * to form nested groups.
		 */
		public int depth;
	}
}

