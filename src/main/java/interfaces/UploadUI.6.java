package interfaces;
import com.pixelmed.dicom.DicomFileUtilities;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

/**
 * DICOM upload user interface.
 */
public class UploadUI extends javax.swing.JFrame {

    // Declare variables
    private JTabbedPane jTabbedPane1;
    private ArrayList<JTabbedPane> jTabbedPane3;
    private ArrayList<ArrayList<JPanel>> jPanel8;
    private ArrayList<ArrayList<JSeparator>> jSeparator8;

    private ArrayList<ArrayList<JCheckBox>> seriesNameLocal_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesNameLocal_Value;
    private ArrayList<ArrayList<JButton>> seriesNameLocal_ModifyRule;

    private ArrayList<ArrayList<JCheckBox>> seriesNameStandard_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesNameStandard_Value;
    private ArrayList<ArrayList<JButton>> seriesNameStandard_ModifyRule;

    private ArrayList<ArrayList<JCheckBox>> seriesID_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesID_Value;
    private ArrayList<ArrayList<JButton>> seriesID_ModifyRule;

    private ArrayList<ArrayList<JCheckBox>> seriesSeriesTime_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesSeriesTime_Value;
    private ArrayList<ArrayList<JButton>> seriesSeriesTime_ModifyRule;

    private ArrayList<ArrayList<JCheckBox>> seriesDescription_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesDescription_Value;
    private ArrayList<ArrayList<JButton>> seriesDescription_ModifyRule;

    private ArrayList<ArrayList<JCheckBox>> seriesType_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesType_Value;
    private ArrayList<ArrayList<JButton>> seriesType_ModifyRule;

    private ArrayList<ArrayList<JCheckBox>> seriesParadigm_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesParadigm_Value;
    private ArrayList<ArrayList<JButton>> seriesParadigm_ModifyRule;

    private ArrayList<ArrayList<JCheckBox>> seriesParadigmVersion_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesParadigmVersion_Value;
    private ArrayList<ArrayList<JButton>> seriesParadigmVersion_ModifyRule;

    private ArrayList<ArrayList<JCheckBox>> seriesNumber_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesNumber_Value;
    private ArrayList<ArrayList<JButton>> seriesNumber_ModifyRule;

    private ArrayList<ArrayList<JCheckBox>> seriesSliceOrder_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesSliceOrder_Value;
    private ArrayList<ArrayList<JButton>> seriesSliceorder_ModifyRule;

    private ArrayList<ArrayList<JCheckBox>> seriesDiscardAcq_Selected;
    private ArrayList<ArrayList<JComboBox>> seriesDiscardAcq_Value;
    private ArrayList<ArrayList<JButton>> seriesDiscardAcq_ModifyRule;

  // Method as part of class: recursively builds a list of the DICOM files under a directory
    private ArrayList<String> build_file_list(String dicomDirectory) {
        ArrayList<String> fileList = new ArrayList<>();
        
        File file;
        try {
             file = new File(dicomDirectory);
        } catch (Exception e) {
            System.out.println("ERROR: Could not parse directory.");
            return fileList;
        }
        // list returns null when the path is not a directory or cannot be read. That case also
        // ends recursion at plain files.
        String temp[] = file.list();
        if (temp == null) {
            System.out.println("ERROR: Could not parse directory.");
            return fileList;
        }
        for (int i = 0; i<temp.length; i++) {
            // Paths are joined with '/', and the returned strings keep that form; dirname and
            // basename split on the same character.
            String element = dicomDirectory+"/"+temp[i];
            File file3 = new File(element);
            // exists is false for an entry removed after listing or for a link whose target is
            // gone. Such entries are only logged.
            if(file3.exists()){
                if(file3.isDirectory()){
                    // Results of subdirectories are appended in place, so nesting depth sets the
                    // recursion depth.
                    ArrayList<String> deeper = build_file_list(element);
                    for(String a: deeper){
                        fileList.add(a);
                    }
                }
                else if(file3.isFile()){
                    // Any exception while probing the file is caught and the file is skipped, so
                    // one unreadable file does not stop the walk.
                    try {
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
                System.out.println(i +" *"+ dicomDirectory + "//" + file3.getName() + "::::Neither a file nor a directory");
            }
        }
        return fileList;
    }
    
   // Method as part of class: deselects parameter boxes
    private void SelectNoneInSeriesMouseClicked(java.awt.event.MouseEvent evt) {                                                
        int tabSelect = jTabbedPane1.getSelectedIndex();
        int currentIndex = jTabbedPane3.get(tabSelect).getSelectedIndex();
        int startIndex = currentIndex;
        int endIndex;
        // Index 0 widens the range to every series tab; any other index affects only that tab.
        // With 4 tabs, index 0 covers 0 to 3, while index 2 covers only 2.
        if (currentIndex == 0) {
            endIndex = jTabbedPane3.get(tabSelect).getTabCount();
        } else {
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
        int tabSelect = jTabbedPane1.getSelectedIndex();
        int currentIndex = jTabbedPane3.get(tabSelect).getSelectedIndex();
        int startIndex = currentIndex;
        int endIndex;
        // Same range rule as the select-none handler: tab 0 means all series tabs, any other tab
        // means only itself.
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
        int newTab = jTabbedPane3.get(tabSelect).getTabCount();
        add_internal_components(tabSelect);
        jTabbedPane3.get(tabSelect).setSelectedIndex(newTab);

    }                                      

    //dups selected tab properties into new tab
    private void DuplicateSeriesMouseClicked(java.awt.event.MouseEvent evt) {                                             

        int tabSelect = jTabbedPane1.getSelectedIndex();
        // The tab count is read before a tab is added, so it is the index the appended tab is
        // expected to take. With 3 series tabs, newTab is 3 and the copy becomes the fourth tab.
        int newTab = jTabbedPane3.get(tabSelect).getTabCount();
        // The source tab is read before add_internal_components runs and before the selection
        // moves to the new tab; read afterwards, it would point at the empty copy instead of the
        // tab being duplicated.
        int seriesTab = jTabbedPane3.get(tabSelect).getSelectedIndex();
        add_internal_components(tabSelect);
        jTabbedPane3.get(tabSelect).setSelectedIndex(newTab);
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

        for (int i = 0; i < seriesNameLocal_Value.get(tabSelect).get(newTab).getComponentCount(); i++) {
            seriesNameLocal_Value.get(tabSelect).get(newTab).add(seriesNameLocal_Value.get(tabSelect).get(newTab).getComponent(i));
        }
        // setSelectedIndex throws IllegalArgumentException when the source index is not below the
        // new combo's item count, so each new combo must hold at least as many items as the source
        // combo. setSelectedItem then runs second, so where both calls take effect the copied item
        // is what the new tab keeps.
        seriesNameLocal_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesNameLocal_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesNameLocal_Value.get(tabSelect).get(newTab).setSelectedItem(seriesNameLocal_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesNameStandard_Value.get(tabSelect).get(newTab).getComponentCount(); i++) {
            seriesNameStandard_Value.get(tabSelect).get(newTab).add(seriesNameStandard_Value.get(tabSelect).get(newTab).getComponent(i));
        }
        seriesNameStandard_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesNameStandard_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesNameStandard_Value.get(tabSelect).get(newTab).setSelectedItem(seriesNameStandard_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesID_Value.get(tabSelect).get(newTab).getComponentCount(); i++) {
            seriesID_Value.get(tabSelect).get(newTab).add(seriesID_Value.get(tabSelect).get(newTab).getComponent(i));
        }
        seriesID_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesID_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesID_Value.get(tabSelect).get(newTab).setSelectedItem(seriesID_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesSeriesTime_Value.get(tabSelect).get(newTab).getComponentCount(); i++) {
            seriesSeriesTime_Value.get(tabSelect).get(newTab).add(seriesSeriesTime_Value.get(tabSelect).get(newTab).getComponent(i));
        }
        seriesSeriesTime_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesSeriesTime_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesSeriesTime_Value.get(tabSelect).get(newTab).setSelectedItem(seriesSeriesTime_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesDescription_Value.get(tabSelect).get(newTab).getComponentCount(); i++) {
            seriesDescription_Value.get(tabSelect).get(newTab).add(seriesDescription_Value.get(tabSelect).get(newTab).getComponent(i));
        }
        seriesDescription_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesDescription_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesDescription_Value.get(tabSelect).get(newTab).setSelectedItem(seriesDescription_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesType_Value.get(tabSelect).get(newTab).getComponentCount(); i++) {
            seriesType_Value.get(tabSelect).get(newTab).add(seriesType_Value.get(tabSelect).get(newTab).getComponent(i));
        }
        seriesType_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesType_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesType_Value.get(tabSelect).get(newTab).setSelectedItem(seriesType_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesParadigm_Value.get(tabSelect).get(newTab).getComponentCount(); i++) {
            seriesParadigm_Value.get(tabSelect).get(newTab).add(seriesParadigm_Value.get(tabSelect).get(newTab).getComponent(i));
        }
        seriesParadigm_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesParadigm_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesParadigm_Value.get(tabSelect).get(newTab).setSelectedItem(seriesParadigm_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesParadigmVersion_Value.get(tabSelect).get(newTab).getComponentCount(); i++) {
            seriesParadigmVersion_Value.get(tabSelect).get(newTab).add(seriesParadigmVersion_Value.get(tabSelect).get(newTab).getComponent(i));
        }
        seriesParadigmVersion_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesParadigmVersion_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesParadigmVersion_Value.get(tabSelect).get(newTab).setSelectedItem(seriesParadigmVersion_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesNumber_Value.get(tabSelect).get(newTab).getComponentCount(); i++) {
            seriesNumber_Value.get(tabSelect).get(newTab).add(seriesNumber_Value.get(tabSelect).get(newTab).getComponent(i));
        }
        seriesNumber_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesNumber_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesNumber_Value.get(tabSelect).get(newTab).setSelectedItem(seriesNumber_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesSliceOrder_Value.get(tabSelect).get(newTab).getComponentCount(); i++) {
            seriesSliceOrder_Value.get(tabSelect).get(newTab).add(seriesSliceOrder_Value.get(tabSelect).get(newTab).getComponent(i));
        }
        seriesSliceOrder_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesSliceOrder_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesSliceOrder_Value.get(tabSelect).get(newTab).setSelectedItem(seriesSliceOrder_Value.get(tabSelect).get(seriesTab).getSelectedItem());
        for (int i = 0; i < seriesDiscardAcq_Value.get(tabSelect).get(newTab).getComponentCount(); i++) {
            seriesDiscardAcq_Value.get(tabSelect).get(newTab).add(seriesDiscardAcq_Value.get(tabSelect).get(newTab).getComponent(i));
        }
        seriesDiscardAcq_Value.get(tabSelect).get(newTab).setSelectedIndex(seriesDiscardAcq_Value.get(tabSelect).get(seriesTab).getSelectedIndex());
        seriesDiscardAcq_Value.get(tabSelect).get(newTab).setSelectedItem(seriesDiscardAcq_Value.get(tabSelect).get(seriesTab).getSelectedItem());


    }                                             

   //deletes the currently selected series tab
    private void DeleteSeriesMouseClicked(java.awt.event.MouseEvent evt) {                                          
        int tabSelect = jTabbedPane1.getSelectedIndex();
        int seriesTab = jTabbedPane3.get(tabSelect).getSelectedIndex();
        // Tab 0 is never deleted. In the select handlers it stands for the whole block of series,
        // so at least one series tab always stays.
        if (seriesTab == 0) {
            return;
        } else {
            // Each per-series list is indexed [top tab][series tab] in step with the tabs of
            // jTabbedPane3. The same index has to leave every one of them, or later lookups by tab
            // index land on the wrong series. The lists are independent, so the order of these
            // removals does not matter.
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

            // The tab is removed only after the lists, so that seriesTab still names the same
            // series in all of them.
            jTabbedPane3.get(tabSelect).remove(seriesTab);
            int numTabs = jTabbedPane3.get(tabSelect).getTabCount();
            // After deletion the tab that slid into the freed index is selected, or else the new
            // last tab. With 3 tabs and index 2 deleted, numTabs is 2 and index 1 is selected.
            // Because seriesTab is at least 1 here, numTabs - 1 is never negative.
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

    strResult = p_strPath.substring( 0, p_strPath.lastIndexOf( '/' ) );

    return strResult;
  } // end dirname()

  //returns the last path segment, starting with its '/'
  public String basename( String p_strPath ) {
    String strResult = p_strPath;

    strResult = p_strPath.substring( p_strPath.lastIndexOf( '/' ) );

    return strResult;
  } // end basename()

    //GUI main
    public static void main(String args[]) {
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new UploadUI().setVisible(true);
            }
        });
    }
}
