package interfaces;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

/**
 * One frame whose tabs are built by add_components: tab 0 is titled "Master" and later tabs are
 * titled from their own fields. Each field list below holds one entry per tab in tab order. Each
 * nested list is indexed first by tab, then by series row within that tab.
 */
public class UploadUI extends JFrame {

	private ArrayList<JPanel> jPanel1;
	private ArrayList<JPanel> jPanel3;
	private ArrayList<JPanel> jPanel6;
	private ArrayList<JPanel> jPanel7;
	/**
	 * Indexed [tab][row]. A new tab starts with an empty inner list.
	 */
	private ArrayList<ArrayList<JPanel>> jPanel8;
	private ArrayList<JSeparator> jSeparator2;
	private ArrayList<JSeparator> jSeparator6;
	private ArrayList<ArrayList<JSeparator>> jSeparator8;
	private JTabbedPane jTabbedPane1;
	private ArrayList<JCheckBox> FileSystem_Select;
	private ArrayList<JCheckBox> BIRNID_Select;
	private ArrayList<JCheckBox> acquisitionSiteID_Select;
	private ArrayList<JCheckBox> projectName_Select;
	private ArrayList<JCheckBox> projectID_Select;
	private ArrayList<JButton> projectName_ModifyRule;
	private ArrayList<JButton> acquisitionSiteID_ModifyRule;
	private ArrayList<JButton> BIRNID_ModifyRule;
	private ArrayList<JButton> FileSystem_ModifyRule;
	private ArrayList<JButton> projectID_ModifyRule;
	private ArrayList<JTabbedPane> jTabbedPane3;
	private ArrayList<JButton> OpenDir;
	private ArrayList<JButton> Save;
	private ArrayList<JButton> SelectAll;
	private ArrayList<JButton> SelectNone;
	private ArrayList<JButton> MergeXML;
	private ArrayList<JButton> ApplySelectedRules;
	private ArrayList<JComboBox> acquisitionSiteID_Value;
	private ArrayList<JComboBox> projectName_Value;
	private ArrayList<JComboBox> BIRNID_Value;
	private ArrayList<JComboBox> FileSystem_Value;
	private ArrayList<JComboBox> projectID_Value;
	private ArrayList<JButton> GenerateAll_ModifyRule;
	private ArrayList<JButton> GenerateAll_Button;
	private ArrayList<JButton> SelectAllInSeries;
	private ArrayList<JButton> SelectNoneInSeries;
	private ArrayList<JButton> NewSeries;
	private ArrayList<JButton> DuplicateSeries;
	private ArrayList<JButton> DeleteSeries;
	/**
	 * The series fields come in triples per tab and row: a ModifyRule button, a _Selected checkbox
	 * and a _Value combo box. They share the same [tab][row] index.
	 */
	private ArrayList<ArrayList<JButton>> seriesDescription_ModifyRule;
	private ArrayList<ArrayList<JCheckBox>> seriesDescription_Selected;
	private ArrayList<ArrayList<JComboBox>> seriesDescription_Value;
	private ArrayList<ArrayList<JButton>> seriesDiscardAcq_ModifyRule;
	private ArrayList<ArrayList<JCheckBox>> seriesDiscardAcq_Selected;
	private ArrayList<ArrayList<JComboBox>> seriesDiscardAcq_Value;
	private ArrayList<ArrayList<JButton>> seriesID_ModifyRule;
	private ArrayList<ArrayList<JCheckBox>> seriesID_Selected;
	private ArrayList<ArrayList<JComboBox>> seriesID_Value;
	private ArrayList<ArrayList<JButton>> seriesNameLocal_ModifyRule;
	private ArrayList<ArrayList<JCheckBox>> seriesNameLocal_Selected;
	private ArrayList<ArrayList<JComboBox>> seriesNameLocal_Value;
	private ArrayList<ArrayList<JButton>> seriesNameStandard_ModifyRule;
	private ArrayList<ArrayList<JCheckBox>> seriesNameStandard_Selected;
	private ArrayList<ArrayList<JComboBox>> seriesNameStandard_Value;
	private ArrayList<ArrayList<JButton>> seriesNumber_ModifyRule;
	private ArrayList<ArrayList<JCheckBox>> seriesNumber_Selected;
	private ArrayList<ArrayList<JComboBox>> seriesNumber_Value;
	private ArrayList<ArrayList<JButton>> seriesParadigmVersion_ModifyRule;
	private ArrayList<ArrayList<JCheckBox>> seriesParadigmVersion_Selected;
	private ArrayList<ArrayList<JComboBox>> seriesParadigmVersion_Value;
	private ArrayList<ArrayList<JButton>> seriesParadigm_ModifyRule;
	private ArrayList<ArrayList<JCheckBox>> seriesParadigm_Selected;
	private ArrayList<ArrayList<JComboBox>> seriesParadigm_Value;
	private ArrayList<ArrayList<JButton>> seriesSeriesTime_ModifyRule;
	private ArrayList<ArrayList<JCheckBox>> seriesSeriesTime_Selected;
	private ArrayList<ArrayList<JComboBox>> seriesSeriesTime_Value;
	private ArrayList<ArrayList<JCheckBox>> seriesSliceOrder_Selected;
	private ArrayList<ArrayList<JComboBox>> seriesSliceOrder_Value;
	private ArrayList<ArrayList<JButton>> seriesSliceorder_ModifyRule;
	private ArrayList<ArrayList<JButton>> seriesType_ModifyRule;
	private ArrayList<ArrayList<JCheckBox>> seriesType_Selected;
 
    // Creates and lays out the components of a new tab; the first tab is the master tab.
    private void add_components(String filePath) {
    	// The number of Apply Selected Rules buttons counts the tabs already built, so the new tab
    	// gets index count: 0 for the master tab, 1 for the next, and so on. ApplySelectedRules
    	// only grows further down, so count is read before any list changes.
    	int count=ApplySelectedRules.size();
    	// Every per-tab list runs in parallel, and index i always means tab i. add(count, x)
    	// appends only while the list's size equals count. A list that falls out of step either
    	// gets the new component at the wrong position or throws IndexOutOfBoundsException when
    	// its size is below count. Any new per-tab list must be added here the same way.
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
		// jTabbedPane3 is laid out inside jPanel7, below the row of series buttons.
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
		
		// The label shows filePath above the fields. Within this method, the label is the only
		// place the path is kept for the tab.
		Basepath.add(count,new JLabel());
		Basepath.get(count).setText(filePath);
		
		
// Outer index is the tab, inner index the series row within it. A new tab starts with empty inner
// lists, so the nested loops over seriesDescription_Value.get(i) do nothing for it until rows
// exist.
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


// Panels and separators for series rows follow the same [tab][row] indexing and also start empty.
jPanel8.add(count,new ArrayList());
jSeparator8.add(count,new ArrayList());
 
	        // Repeated on every new tab with the same result. Closing the frame ends the whole
	        // JVM, not just this window.
	        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	        
	        // Same beige as the field checkboxes below, so their backgrounds blend into this
	        // panel.
	        jPanel3.get(count).setBackground(new java.awt.Color(184, 169, 136));
	        jPanel3.get(count).setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

	        // jPanel6 holds nothing and only reserves space: preferred 1288 px wide and 0 px high,
	        // stretchable both ways. In jPanel3 it sits at the far right, 350 px from the top with
	        // 286 px below it.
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

	        // Vertical line between the left and right field columns. The vertical layout gives it
	        // 169 px of height.
	        jSeparator2.get(count).setOrientation(javax.swing.SwingConstants.VERTICAL);

	        // An empty border and zero margin keep each checkbox small enough for the 15–16 px
	        // rows set in the vertical layout.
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
	        // FileSystem is the only field whose rule button starts disabled. Its combo box is
	        // also the only one filled with fixed choices.
	        FileSystem_ModifyRule.get(count).setEnabled(false);
	        
	        projectID_ModifyRule.get(count).setText("Modify Rule");
	        visitName_ModifyRule.get(count).setText("Modify Rule");
	        visitID_ModifyRule.get(count).setText("Modify Rule");


	        // A lighter beige than jPanel3, which sets the series area apart from the surrounding
	        // fields.
	        jPanel7.get(count).setBackground(new java.awt.Color(215, 209, 185));
	        jPanel7.get(count).setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

	        OpenDir.get(count).setText("Open Directory");
	        // mouseClicked fires only for a mouse press and release on the button, so activating
	        // the button from the keyboard does not run the handler. Every tab's button calls the
	        // same handler method, and evt.getSource() is what separates this tab's button from
	        // the others.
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

	        // Each editable combo box starts with a one-entry model holding a blank string, and
	        // DefaultComboBoxModel selects that first entry. The tab title relies on this blank
	        // selection until the models are cleared below.
	        acquisitionSiteID_Value.get(count).setEditable(true);
	        acquisitionSiteID_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        subjectGroup_Value.get(count).setEditable(true);
	        subjectGroup_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        projectName_Value.get(count).setEditable(true);
	        projectName_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        BIRNID_Value.get(count).setEditable(true);
	        BIRNID_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        // Runs on every focus loss of the BIRNID field, whether or not its text changed.
	        BIRNID_Value.get(count).addFocusListener(new java.awt.event.FocusAdapter() {
	            public void focusLost(java.awt.event.FocusEvent evt) {
	                BIRNID_ValueFocusLost(evt);
	            }
	        });

	        FileSystem_Value.get(count).setEditable(true);
	        FileSystem_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        // The model order becomes "", "Local", "Local-SRB", "SRB".
	        FileSystem_Value.get(count).addItem("Local");
	        FileSystem_Value.get(count).addItem("Local-SRB");
	        FileSystem_Value.get(count).addItem("SRB");
	        // setSelectedIndex(0) briefly selects the blank entry, and setSelectedItem("Local")
	        // then replaces it. "Local" is the starting value, and the blank stays first in the
	        // list.
	        FileSystem_Value.get(count).setSelectedIndex(0);
	        FileSystem_Value.get(count).setSelectedItem("Local");
	        
	        
	        projectID_Value.get(count).setEditable(true);
	        projectID_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        visitName_Value.get(count).setEditable(true);
	        visitName_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        visitID_Value.get(count).setEditable(true);
	        visitID_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        
	        // Leaving the visit/ID field refreshes every series row in every tab, not only in this
	        // tab: i runs over tabs and j over that tab's rows. Tabs with no rows skip the inner
	        // loop. The work grows with the total row count across all tabs, and it runs on every
	        // focus loss, even when the text did not change.
	        visitID_Value.get(count).addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent evt) {
					for(int i=0;i<seriesDescription_Value.size();i++)
					{
						for(int j=0;j<seriesDescription_Value.get(i).size();j++)
							updateSeriesValue(i,j);
					}
				}
			});
	        
	        studyDescription_Value.get(count).setEditable(true);
	        studyDescription_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        
	        studyStudyTime_Value.get(count).setEditable(true);
	        studyStudyTime_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));	        
	        
	        
	        studyID_Value.get(count).setEditable(true);
	        studyID_Value.get(count).setModel(new javax.swing.DefaultComboBoxModel(new String[] { "" }));
	        // Like BIRNID, this hands off on every focus loss, changed or not.
	        studyID_Value.get(count).addFocusListener(new java.awt.event.FocusAdapter() {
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

	        // Top to bottom across the width: the Basepath label and jSeparator6 span the panel.
	        // Below them is the left column (FileSystem to visit/ID), each row a rule button, a
	        // checkbox and a 255 px combo. Next come 8 px, the vertical separator, 15 px, and the
	        // right column (visit/visitDate to study/description). Then jPanel7 and the action
	        // buttons share one fixed width, and jPanel6 sits at the far right. The left column is
	        // indented 12 px.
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
	        // jPanel6 has its own parallel branch, so its 350 px and 286 px offsets do not move
	        // the field rows. In the main branch, top to bottom: Basepath (15 px), jSeparator6, 8
	        // px, the two field columns, 20 px, jPanel7, the action button row, then 131 px at the
	        // bottom. Rule buttons are 15 px high and combos 16 px, and each row aligns on
	        // baseline.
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

	        // jPanel1 is the component added as the tab. It holds jPanel3 at a fixed 1066 × 524
	        // px, and any extra room is left empty to the right and below.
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
	        
	    	// The title is read from the combo boxes before they are emptied further down. At this
	    	// point each one still holds its single blank entry, so a new non-master tab is titled
	    	// "//" (three blanks joined by two slashes). If this moved below the removeAllItems
	    	// calls, getSelectedItem would return null and toString would throw a
	    	// NullPointerException.
	    	if(count==0) jTabbedPane1.addTab("Master", jPanel1.get(count));
	    	else jTabbedPane1.addTab(BIRNID_Value.get(count).getSelectedItem().toString()+"/"
		    	    +projectName_Value.get(count).getSelectedItem().toString()+"/"
		    	    +visitName_Value.get(count).getSelectedItem().toString(),jPanel1.get(count));
	    	        

	    	// addTab appends, so index count is the new tab only while jTabbedPane1 already holds
	    	// exactly count tabs, in step with the lists above.
	    	jTabbedPane1.setSelectedIndex(count);
	        // The content pane layout is rebuilt on every call. It holds only jTabbedPane1,
	        // preferred 1070 × 520 px and free to grow.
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

	        // These series-row buttons belong to jPanel7, whose layout is built below. Each tab
	        // gets its own set, and each set calls the shared handlers.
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


	        // Unlike Select None In Series, this button does not refresh series rows afterwards.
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
	                // The handler runs first, so the refresh below sees the state it left. The
	                // refresh then covers every series row of every tab, using the same loop as
	                // the visit/ID focus loss.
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
	        		    	        
	        // jPanel7 holds a top row of series buttons and, below it, jTabbedPane3 at a fixed
	        // 1005 px width. DeleteSeries is the only button that stretches, from a preferred 120
	        // px. The gaps between buttons are fixed, from 13 to 36 px.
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
	        // The button row aligns on baseline, with GenerateAll_ModifyRule held to 15 px high.
	        // The gap above jTabbedPane3 is at least 9 px and may grow.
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
	        
	        // Clearing drops the blank placeholder, so each editable field starts with no entries
	        // and no selection, and the user types the value. This must stay after the tab title
	        // is built, because the title reads these selections. FileSystem_Value is not in this
	        // list, so it keeps its blank entry plus its three choices, with "Local" selected.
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
	 	   
	        // pack sizes the frame to the preferred sizes of the rebuilt layout. It runs after
	        // every new tab, so the frame size is recomputed each time.
	        pack();

    }
   
}
