package interfaces;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.TagFromName;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Frame whose per-tab widget lists run in parallel: index i of every single list is tab i of
 * jTabbedPane1, and inner index j of every nested list is tab j of jTabbedPane3.get(i). Adding or
 * removing a tab therefore means updating every list at the same index.
 */
public class UploadUI extends JFrame {

    /**
     * Maps "seriesUID__standardName" to the source paths copied into the subdirectory of that
     * name; rebuilt from empty on each generate click.
     */
    private HashMap<String, ArrayList<String>> dicom_files;
    private ArrayList<HashMap<String, RuleGroup>> rules;
    private ArrayList<JLabel> Basepath;
    private JTabbedPane jTabbedPane1;
    private ArrayList<JTabbedPane> jTabbedPane3;
    private ArrayList<JCheckBox> BIRNID_Select;
    private ArrayList<JComboBox> BIRNID_Value;
    private ArrayList<JCheckBox> acquisitionSiteID_Select;
    private ArrayList<JComboBox> acquisitionSiteID_Value;
    private ArrayList<JCheckBox> subjectGroup_Select;
    private ArrayList<JComboBox> subjectGroup_Value;
    private ArrayList<JCheckBox> projectName_Select;
    private ArrayList<JComboBox> projectName_Value;
    private ArrayList<JCheckBox> projectID_Select;
    private ArrayList<JComboBox> projectID_Value;
    private ArrayList<JCheckBox> visitName_Select;
    private ArrayList<JComboBox> visitName_Value;
    private ArrayList<JCheckBox> visitID_Select;
    private ArrayList<JComboBox> visitID_Value;
    private ArrayList<JCheckBox> visitVisitDate_Select;
    private ArrayList<JComboBox> visitVisitDate_Value;
    private ArrayList<JCheckBox> visitVisitType_Select;
    private ArrayList<JComboBox> visitVisitType_Value;
    private ArrayList<JCheckBox> visitDescription_Select;
    private ArrayList<JComboBox> visitDescription_Value;
    private ArrayList<JCheckBox> studyName_Select;
    private ArrayList<JComboBox> studyName_Value;
    private ArrayList<JCheckBox> studyID_Select;
    private ArrayList<JComboBox> studyID_Value;
    private ArrayList<JCheckBox> studyStudyTime_Select;
    private ArrayList<JComboBox> studyStudyTime_Value;
    private ArrayList<JCheckBox> studyDescription_Select;
    private ArrayList<JComboBox> studyDescription_Value;
    private ArrayList<ArrayList<JCheckBox>> seriesSeriesTime_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesSeriesTime_Value;
    private ArrayList<ArrayList<JCheckBox>> seriesDescription_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesDescription_Value;
    private ArrayList<ArrayList<JCheckBox>> seriesType_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesType_Value;
    private ArrayList<ArrayList<JCheckBox>> seriesParadigm_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesParadigm_Value;
    private ArrayList<ArrayList<JCheckBox>> seriesParadigmVersion_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesParadigmVersion_Value;
    private ArrayList<ArrayList<JCheckBox>> seriesID_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesID_Value;
    private ArrayList<ArrayList<JCheckBox>> seriesNumber_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesNumber_Value;
    private ArrayList<ArrayList<JCheckBox>> seriesSliceOrder_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesSliceOrder_Value;
    private ArrayList<ArrayList<JCheckBox>> seriesDiscardAcq_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesDiscardAcq_Value;
    private ArrayList<ArrayList<JComboBox>> seriesNameStandard_Value;
    private ArrayList<ArrayList<JComboBox>> seriesNameLocal_Value;

    /**
     * Refills the value combo of every ticked field from get_tab_metadata. Index 0 of either
     * tabbed pane means "all": selecting it covers every tab from 0 up, otherwise only the
     * selected tab is processed.
     */
    private void ApplySelectedRulesMouseClicked(MouseEvent mouseEvent) {
	int tab_start = this.jTabbedPane1.getSelectedIndex();
	int series_start = this.jTabbedPane3.get(tab_start).getSelectedIndex();
	int tab_end = tab_start;
	int series_end = series_start;

	// Tab 0 widens the range to all tabs, including tab 0 itself; any other tab gives a range of
	// exactly one.
	if (tab_start == 0) {
	    tab_end = this.jTabbedPane1.getTabCount();
	} else {
	    tab_end = tab_start + 1;
	}

	for (int i=tab_start; i<tab_end; i++) {
	    // Fields at this level always read metadata with series index 1, whatever series tab is
	    // selected.
	    if (this.BIRNID_Select.get(i).isSelected()) {
		System.out.println("BIRNID selected.");
		this.BIRNID_Value.get(i).removeAllItems();
		// The keys of the returned map are the choices, so no combo gets a duplicate entry. An
		// empty map leaves the combo empty after removeAllItems.
		HashMap<String, Boolean> choices =get_tab_metadata(i, 1, "BIRNID");
		System.out.println("Choice length: " + choices.size());
		Iterator<String> cIt = choices.keySet().iterator();
		while (cIt.hasNext()) {
		    String choice = cIt.next();
		    System.out.println("Possible result: " + choice);
		    this.BIRNID_Value.get(i).addItem(choice);
		    // setSelectedIndex(0) after each add means the selection ends on the first item added,
		    // which is the first key in HashMap iteration order, not any sorted order.
		    this.BIRNID_Value.get(i).setSelectedItem(choice);
		    this.BIRNID_Value.get(i).setSelectedIndex(0);
		}
	    }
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
	    // The series range is worked out again for each tab i from that tab's own count, but
	    // series_start always comes from the tab that was selected when the click happened.
	    if (series_start == 0) {
		series_end = this.jTabbedPane3.get(i).getTabCount();
	    } else {
		series_end = series_start + 1;
	    }
	    // Same pattern as the tab-level fields, except the metadata is read for series j rather
	    // than series index 1.
	    for (int j=series_start;j<series_end; j++) {
		if (this.seriesSeriesTime_Selected.get(i).get(j).isSelected()) {
		    this.seriesSeriesTime_Value.get(i).get(j).removeAllItems();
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
	}
	
    }

    /**
     * Opens a new ModifyRuleUI on every click; no reference is kept, so repeated clicks open
     * separate windows.
     */
    private void GenerateAll_ModifyRuleMouseClicked(MouseEvent mouseEvent) {
	ModifyRuleUI mui = new ModifyRuleUI();
	mui.setVisible(true);
    }

    /**
     * Groups the DICOM files under each tab's base path by study and series, names each group with
     * the "series/nameStandard" rule, copies the files into one subdirectory per group and adds
     * one series tab per group.
     */
    private void GenerateAll_ButtonMouseClicked(MouseEvent mouseEvent) {
	this.dicom_files.clear();
	int tab_start = this.jTabbedPane1.getSelectedIndex();
	int tab_end = tab_start;

	// Same "tab 0 means all tabs" range rule as ApplySelectedRulesMouseClicked.
	if (tab_start == 0) {
	    tab_end = this.jTabbedPane1.getTabCount();
	} else {
	    tab_end = tab_start + 1;
	}
	for (int i=tab_start; i<tab_end; i++) {
	    ArrayList<String> files = build_file_list(this.Basepath.get(i).getText());
	    AttributeList attribute_list = new AttributeList();
	    Map<String, ArrayList<String>> dicom_files_in_series = new HashMap<String, ArrayList<String>>();
	    Iterator<String> it = files.iterator();
	    while (it.hasNext()) {
		String file = it.next();
		try {
		    System.out.println(file);
		    // One AttributeList is reused for every file in the tab. Any file whose read throws is
		    // left out of every group.
		    attribute_list.read(file);
		    String study_UID = Attribute.getDelimitedStringValuesOrEmptyString(attribute_list, TagFromName.StudyInstanceUID);
		    String series_UID = Attribute.getDelimitedStringValuesOrEmptyString(attribute_list, TagFromName.SeriesInstanceUID);
		    // Files with neither UID end up together under the key "::".
		    String UID = study_UID + "::" + series_UID;
		    if (!dicom_files_in_series.containsKey(UID)) {
			dicom_files_in_series.put(UID, new ArrayList<String>());
		    }
		    dicom_files_in_series.get(UID).add(file);
		} catch (Exception e) {
		    // Unreadable files are skipped.
		}
	    }
	    // The group maps are HashMaps, so the order of copies and of new series tabs does not
	    // follow file order.
	    Iterator<String> UIDs = dicom_files_in_series.keySet().iterator();
	    HashMap<String, HashMap<String, Boolean>> file_names = new HashMap<String, HashMap<String, Boolean>>();
	    while (UIDs.hasNext()) {
		String UID = UIDs.next();
		ArrayList<String> files_in_series = dicom_files_in_series.get(UID);
		Iterator<String> it2 = files_in_series.iterator();
		while (it2.hasNext()) {
		    String file = it2.next();
		    // The rule gets the current series tab count, which stays the same for the whole loop
		    // because tabs are only added after it.
		    int counter = this.jTabbedPane3.get(i).getTabCount();
		    ArrayList<String> file_names_temp = rules.get(0).get("series/nameStandard").apply_rule_to_file(file, i, counter);
		    // "Trash_Can" is used when the rule returns an empty list or a null first name.
		    String file_names_standard = "Trash_Can";
		    if (file_names_temp.size() != 0) {
			if (file_names_temp.get(0) != null) {
			    file_names_standard = file_names_temp.get(0);
			}
		    }
		    // (0020,000E) is the Series Instance UID.
		    int group = Integer.parseInt("0020", 16);
		    int element = Integer.parseInt("000e", 16);
		    AttributeTag series_UID_t = new AttributeTag(group, element);
		    AttributeList attribute_list_series_UID = new AttributeList();
		    try {
			// If this read fails, series_UID becomes the empty string and the key starts with
			// "__".
			attribute_list_series_UID.read(file);
		    } catch (Exception e) {
			System.out.println("ERROR: Could not read file " + file);
		    }
		    String series_UID = Attribute.getSingleStringValueOrEmptyString(attribute_list_series_UID, series_UID_t);
		    System.out.println("series_UID: " + attribute_list_series_UID.keySet() + ", " + series_UID_t + ": " + series_UID);
		    // For series UID "1.2.3" and standard name "T1", key is "1.2.3__T1". The key is also
		    // the directory name, so it must not contain path separators.
		    String key = series_UID + "__" + file_names_standard;
		    HashMap<String, Boolean> UID_filenames_standard = new HashMap<String, Boolean>();
		    Iterator<String> j = file_names_temp.iterator();
		    while (j.hasNext()) {
			UID_filenames_standard.put(series_UID + "__" + j.next(), true);
		    }
		    // put replaces the entry, so each key keeps only the alternative names produced for
		    // the last file processed under it.
		    file_names.put(key, UID_filenames_standard);


		    if (this.dicom_files.get(key) == null) {
			this.dicom_files.put(key, new ArrayList<String>());
		    }
		    this.dicom_files.get(key).add(file);
		    // The copy target lies inside the base path itself, at base + "/" + key.
		    String new_subdirectory = this.Basepath.get(i).getText() + "/" + key;
		    String new_file = new_subdirectory + "/" + basename(file.replace(this.Basepath.get(i).getText(), new_subdirectory));
		    System.out.println(file + "; " + new_subdirectory + "; " + new_file);
		    File folder = new File(new_subdirectory);
		    // The mkdirs result is ignored. If the directory cannot be created, the copy below
		    // throws and is logged.
		    folder.mkdirs();
		    try {
			FileInputStream in = new FileInputStream(new File(file));
			FileOutputStream out = new FileOutputStream(new File(new_file));
			// Copy the file.
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 only at end of stream. Only len bytes are written because the final
			// read may fill just part of buf.
			while ((len = in.read(buf)) != -1){
			    out.write(buf, 0, len);
			}
			in.close();
			out.close();
		    } catch (Exception e) {
			System.out.println("IO error copying file " + file + " to " + new_subdirectory);
		    }
		}
	    }
	    // Adds one series tab per key.
	    Iterator<String> k = file_names.keySet().iterator();
	    while (k.hasNext()) {
		String file = k.next();
		String displayed_file = new String();
		// The non-greedy group splits at the first "__": "1.2.3__T1__b" gives "T1__b". Every key
		// contains "__", so a match always happens. With an empty UID, "__T1" gives "T1".
		Pattern pre_serUID = Pattern.compile("^(.*?)__(.*)$");
		Matcher m2 = pre_serUID.matcher(file);
		if (m2.find()) {
		    displayed_file = m2.group(2);
		}
		// The count is taken before add_internal_components, so setTitleAt relies on that call
		// appending exactly one tab at index counter.
		int counter = this.jTabbedPane3.get(i).getTabCount();
		add_internal_components(i);
		this.jTabbedPane3.get(i).setTitleAt(counter, displayed_file);
		Iterator<String> l = file_names.get(file).keySet().iterator();
		while (l.hasNext()) {
		    String f = l.next();
		    // The local combo holds the full "UID__name" strings. The standard combo below holds
		    // them with the UID prefix removed.
		    this.seriesNameLocal_Value.get(i).get(counter).addItem(f);
		    this.seriesNameLocal_Value.get(i).get(counter).setSelectedIndex(0);
		    // Selecting by item after index 0 leaves the last added entry selected, unlike
		    // ApplySelectedRulesMouseClicked, which leaves the first.
		    this.seriesNameLocal_Value.get(i).get(counter).setSelectedItem(f);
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
}
