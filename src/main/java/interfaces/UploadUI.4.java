package interfaces;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Frame holding one top-level tab per opened directory. Every per-tab list below is indexed by the
 * top-level tab index, so all of them must gain and lose entries together or the indices stop
 * matching.
 */
public class UploadUI extends javax.swing.JFrame {

    /**
     * Each field comes as a _Select checkbox list and a _Value combo box list at the same index.
     * subjectGroup has only a checkbox, so it is never written to the saved file.
     */
    private ArrayList<JCheckBox> FileSystem_Select;
    private ArrayList<JComboBox> FileSystem_Value;

    private ArrayList<JCheckBox> BIRNID_Select;
    private ArrayList<JComboBox> BIRNID_Value;

    private ArrayList<JCheckBox> acquisitionSiteID_Select;
    private ArrayList<JComboBox> acquisitionSiteID_Value;

    private ArrayList<JCheckBox> subjectGroup_Select;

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

    /**
     * Series fields are indexed [top-level tab][series tab], with the inner index taken from the
     * matching jTabbedPane3 entry.
     */
    private ArrayList<ArrayList<JCheckBox>> seriesNameLocal_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesNameLocal_Value;

    private ArrayList<ArrayList<JCheckBox>> seriesNameStandard_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesNameStandard_Value;

    private ArrayList<ArrayList<JCheckBox>> seriesID_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesID_Value;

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

    private ArrayList<ArrayList<JCheckBox>> seriesNumber_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesNumber_Value;

    private ArrayList<ArrayList<JCheckBox>> seriesSliceOrder_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesSliceOrder_Value;

    private ArrayList<ArrayList<JCheckBox>> seriesDiscardAcq_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesDiscardAcq_Value;

    /**
     * Only rules.get(0) is read in this class, whichever tab is being evaluated.
     */
    private ArrayList<HashMap<String, RuleGroup>> rules;

    /**
     * Directory path for each top-level tab. Series directories are renamed inside it.
     */
    private ArrayList<JLabel> Basepath;

    private JFileChooser OpenDirChooser;
    private JFileChooser SaveFileChooser;

    private javax.swing.JTabbedPane jTabbedPane1;
    private ArrayList<JTabbedPane> jTabbedPane3;
    /**
     * Local series name captured on focus gain. It is the rename source when focus is lost.
     */
    private String last_seriesNameLocal_Value;

    /**
     * Maps a local series name to its file paths. get_tab_metadata looks it up by the combo box
     * text, so keys must match that text exactly.
     */
    private HashMap<String, ArrayList<String>> dicom_files;
    /**
     * Tab titles take the form BIRNID/projectName/visitName, for example "S01/ProjA/V1". Each
     * field's handler rebuilds the whole title, and any null selection throws here.
     */
    private void BIRNID_ValueFocusLost(java.awt.event.FocusEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();

        this.jTabbedPane1.setTitleAt(t, this.BIRNID_Value.get(t).getSelectedItem().toString() + "/" + this.projectName_Value.get(t).getSelectedItem().toString() + "/" + this.visitName_Value.get(t).getSelectedItem().toString());
    }

    private void visitID_ValueFocusLost(java.awt.event.FocusEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();

        this.jTabbedPane1.setTitleAt(t, this.BIRNID_Value.get(t).getSelectedItem().toString() + "/" + this.projectName_Value.get(t).getSelectedItem().toString() + "/" + this.visitName_Value.get(t).getSelectedItem().toString());
 
    }

    /**
     * Unlike the other title handlers, this one leaves top-level tab 0 untitled.
     */
    private void studyID_ValueFocusLost(java.awt.event.FocusEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();

        if (t == 0) {
            return;
        }

        this.jTabbedPane1.setTitleAt(t, this.BIRNID_Value.get(t).getSelectedItem().toString() + "/" + this.projectName_Value.get(t).getSelectedItem().toString() + "/" + this.visitName_Value.get(t).getSelectedItem().toString());
    }

    /**
     * Series tab 0 keeps its own title. Other series tabs are titled with their standard name.
     */
    private void seriesNameStandard_ValueFocusLost(java.awt.event.FocusEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();
        int s = this.jTabbedPane3.get(t).getSelectedIndex();

        if (s == 0) {
            return;
        }

        this.jTabbedPane3.get(t).setTitleAt(s, this.seriesNameStandard_Value.get(t).get(s).getSelectedItem().toString());
    }

    /**
     * Must run before seriesNameLocal_ValueFocusLost, because the rename there uses the value
     * stored here as its source directory.
     */
    private void seriesNameLocal_ValueFocusGained(java.awt.event.FocusEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();
        int s = this.jTabbedPane3.get(t).getSelectedIndex();

        this.last_seriesNameLocal_Value = this.seriesNameLocal_Value.get(t).get(s).getSelectedItem().toString();
    }

    /**
     * Series tab 0 never triggers a rename. A rename is attempted even when the name did not
     * change.
     */
    private void seriesNameLocal_ValueFocusLost(java.awt.event.FocusEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();
        int s = this.jTabbedPane3.get(t).getSelectedIndex();

        if (s == 0) {
            return;
        }

        // Rename the series directory from its previous local name to the new one
        String old_path = this.Basepath.get(t).getText() + "/" + this.last_seriesNameLocal_Value;
        File old_dir = new File(old_path);
        // File.renameTo reports failure by returning false, not by throwing. A missing source
        // directory or an existing target therefore leaves the disk unchanged without any message.
        old_dir.renameTo(new File(this.Basepath.get(t).getText(), this.seriesNameLocal_Value.get(t).get(s).getSelectedItem().toString()));
    }

    private void OpenDirMouseClicked(java.awt.event.MouseEvent evt) {
        if (OpenDirChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File[] OpenedDirs = OpenDirChooser.getSelectedFiles();
            int i;
            for (i = 0; i < OpenedDirs.length; i++) {
                // Runs once for each chosen directory, in the order the chooser returns them.
                add_components(OpenedDirs[i].getAbsolutePath());
                // Passes whichever tab is selected after add_components has run for this
                // directory.
                add_internal_components(jTabbedPane1.getSelectedIndex());

            }
        }
    }

    /**
     * Writes one XML file per top-level tab. With tab 0 selected, every tab is saved, tab 0
     * included. Otherwise only the selected tab is saved. Each tab opens its own save dialog, so
     * saving five tabs asks five times.
     */
    private void SaveMouseClicked(java.awt.event.MouseEvent evt) {
        int t = jTabbedPane1.getSelectedIndex();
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
            String Selected = new String();
            // Cancelling the dialog skips only this tab. Later tabs still prompt.
            if (SaveFileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                File SelectedFile = SaveFileChooser.getSelectedFile();
                Selected = SelectedFile.getAbsolutePath();
                try {
                    // The existing file is removed before the new content is written.
                    SelectedFile.delete();
                } catch (Exception e) {
                }
            } else {
                continue;
            }
            Element root = new Element("FIPS");
            Document doc = new Document(root);

            // A null selection or null combo box becomes an empty element, so every field element
            // is always present in the output, in this fixed order.
            try {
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
            // Iterates every series tab of this top-level tab, including series tab 0.
            for (y = 0; y < this.jTabbedPane3.get(x).getTabCount(); y++) {
                // Series without a standard name are not written
                try {
                    // A null standard name throws here and is caught below, so it is skipped the
                    // same way as an empty one.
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
                
                // skipInitialVols and analysislevel are written with fixed values, not taken from
                // any control.
                series.addContent(new Element("skipInitialVols").setText("0"));

                Element analysislevel = new Element("analysislevel");

                analysislevel.addContent(new Element("level").setText("none"));
                analysislevel.addContent(new Element("name").setText("none"));

                series.addContent(analysislevel);

                root.addContent(series);
            }

            XMLOutputter xmlOutputter = new XMLOutputter();
            try {
                // Writes to the path chosen in the dialog, not to the name shown in the error
                // message below.
                FileWriter OutputFile = new FileWriter(Selected);
                xmlOutputter.setFormat(Format.getPrettyFormat());
                xmlOutputter.output(doc, OutputFile);
                OutputFile.flush();
                OutputFile.close();
            } catch (java.io.IOException e) {
                // Builds the message from BIRNID_projectName_visitName.xml, for example
                // "S01_ProjA_V1.xml". A null selection in any of these throws here instead.
                System.out.println("ERROR: Can't write configuration file: " + this.BIRNID_Value.get(x).getSelectedItem().toString() + "_" + this.projectName_Value.get(x).getSelectedItem().toString() + "_" + this.visitName_Value.get(x).getSelectedItem().toString() + ".xml");
                // A write failure stops the whole save. Tabs after this one are neither prompted
                // for nor written.
                return;
            }
        }
    }

    /**
     * Clears checkboxes using the same tab range as SaveMouseClicked. The series range comes from
     * the series tab selected in the current tab and is applied to every top-level tab in range.
     * If another tab has fewer series tabs, index s can be out of range there.
     */
    private void SelectNoneMouseClicked(java.awt.event.MouseEvent evt) {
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
            // Series tab 0 selected means all series tabs. Otherwise only index s is cleared.
            if (s == 0) {
                tab_from2 = 0;
                tab_to2 = this.jTabbedPane3.get(x).getTabCount();
            } else {
                tab_from2 = s;
                tab_to2 = s + 1;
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
     * Mirror of SelectNoneMouseClicked that ticks the same checkboxes, over the same ranges.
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
                tab_to2 = s + 1;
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

    private void MergeXMLMouseClicked(java.awt.event.MouseEvent evt) {

    }

    /**
     * Returns the values the field's rule extracts from the first file of one series, as map keys
     * mapped to true. Duplicate values collapse into a single key. The map is empty when the local
     * name is null or empty, or when the series has no files.
     */
    private HashMap<String, Boolean> get_tab_metadata(int tab, int stab, String field) {
        int x = tab;
        int y = stab;
        HashMap<String, Boolean> entities = new HashMap<String, Boolean>();
            // The null check must come before toString, which would otherwise throw.
            if (this.seriesNameLocal_Value.get(x).get(y).getSelectedItem() == null) {
                System.out.println("Ret 0");
                return entities;
            }
        String subjName = this.seriesNameLocal_Value.get(x).get(y).getSelectedItem().toString();
        System.out.println("Tabcheck: " + x + ", " + y + ": " + subjName);
        if (subjName.isEmpty()) {
            System.out.println("Ret 1");
            return entities;
        }

                System.out.println(dicom_files.keySet());
                // subjName must be a key in dicom_files, otherwise get returns null and this line
                // throws.
                Iterator<String> dicom_iter = dicom_files.get(subjName).iterator();
                // Only the first file of the series is used to evaluate the rule
                if (dicom_iter.hasNext()) {
                    String fname = dicom_iter.next();
                        System.out.println("Applying rule for " + field + " to file " + fname);
                    // field must be a key in rules.get(0), otherwise bfg is null and the next call
                    // throws.
                    RuleGroup bfg = this.rules.get(0).get(field);
                    ArrayList<String> values = bfg.apply_rule_to_file(fname, x, y);
                    if (values.size() > 0) {
                        System.out.println("Returned: " + values.get(0));
                    } else {
                        System.out.println("Returned no results?");
                    }
                    // Only the key set carries meaning. Every value is stored as true.
                    for (String value: values) {
                        System.out.println("  Adding " + value);
                        entities.put(value, true);
                    }
                }
                System.out.println("3");

        return entities;
    }

}
