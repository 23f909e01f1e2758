/*
 * Drives the whole upload window as a user would, through the Gui helpers: file choosers are
 * stubbed, buttons are clicked through their own listeners, and private fields are read by name.
 * Each test gets a fresh window and an "exam" folder holding two series in raw/, series 3 with two
 * instances and series 10 with one, plus a text file. Folder tabs live in jTabbedPane1. Each
 * folder has its own series tab pane whose tab 0 is "Master". Per-folder widgets sit in lists
 * indexed by folder tab, and per-series widgets in lists indexed by folder tab and series row.
 */
package interfaces;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import backend.TestDicom;

public class UploadUITest {
	/**
	 * A new temporary folder for each test, so copied series folders do not carry over.
	 */
	@Rule
	public TemporaryFolder temp=new TemporaryFolder();
	private UploadUI ui;
	private File dir;

	/**
	 * The configuration is installed before each test but restored only once at the end. Gui keeps
	 * the file that was there first, and later installs only copy it over again.
	 */
	@AfterClass
	public static void restore() throws Exception {
		Gui.restoreConfig();
	}

	@Before
	public void setUp() throws Exception {
		Gui.installConfig();
		dir=temp.newFolder("exam");
		TestDicom.write(dir,"raw/b.dcm","P001","1.2.3.4",3,2,"T1");
		TestDicom.write(dir,"raw/a.dcm","P001","1.2.3.4",3,1,"T1");
		TestDicom.write(dir,"raw/c.dcm","P001","1.2.3.5",10,1,"REST");
		Files.writeString(new File(dir,"notes.txt").toPath(),"not an image");
		ui=new UploadUI();
	}

	@After
	public void tearDown() {
		ui.dispose();
	}

	/**
	 * The series tab pane of a folder tab. Its tab index equals the series row used by the widget
	 * lists.
	 */
	private JTabbedPane series(int tab) throws Exception {
		return Gui.get(ui,"jTabbedPane3",tab);
	}

	private JComboBox combo(String name,int tab,int row) throws Exception {
		return Gui.get(ui,name,tab,row);
	}

	/**
	 * Stubs the directory chooser to return the folder, clicks OpenDir on folder tab 0, and
	 * returns the folder tab selected afterwards, which is expected to be the new one.
	 */
	private int open(File folder) throws Exception {
		Gui.choose(ui,"OpenDirChooser",folder);
		Gui.click(Gui.<JButton>get(ui,"OpenDir",0));
		return Gui.<JTabbedPane>get(ui,"jTabbedPane1").getSelectedIndex();
	}

	private int openAndGenerate() throws Exception {
		int tab=open(dir);
		Gui.click(Gui.<JButton>get(ui,"GenerateAll_Button",tab));
		return tab;
	}

	private List<String> titles(int tab) throws Exception {
		List<String> titles=new ArrayList<>();
		for(int i=0;i<series(tab).getTabCount();i++) titles.add(series(tab).getTitleAt(i));
		return titles;
	}

	/**
	 * Finds a series row by tab title. It is -1 if the title is absent.
	 */
	private int row(int tab,String title) throws Exception {
		return titles(tab).indexOf(title);
	}

	/**
	 * The whole panel of a folder tab, used to count its checkboxes.
	 */
	private Component folder(int tab) throws Exception {
		return Gui.<JTabbedPane>get(ui,"jTabbedPane1").getComponentAt(tab);
	}

	/** Counts the checkboxes in c that are ticked, or those that are not. */
	private int boxes(Component c,boolean ticked) {
		// Counts c itself, then recurses into its children, so boxes nested at any depth are
		// counted.
		int n=c instanceof JCheckBox && ((JCheckBox) c).isSelected()==ticked ? 1 : 0;
		if(c instanceof Container) for(Component child : ((Container) c).getComponents()) n+=boxes(child,ticked);
		return n;
	}

	@Test
	public void openDirectoryAddsATabForTheFolder() throws Exception {
		int tab=open(dir);
		// Tab 0 exists from the start, so the first opened folder becomes tab 1, with only a
		// Master series tab.
		assertEquals(1,tab);
		assertEquals(2,Gui.<JTabbedPane>get(ui,"jTabbedPane1").getTabCount());
		assertEquals(dir.getAbsolutePath(),Gui.<JLabel>get(ui,"Basepath",tab).getText());
		assertEquals(Arrays.asList("Master"),titles(tab));
	}

	@Test
	public void generateAllMakesASeriesTabAndFolderPerSeries() throws Exception {
		int tab=openAndGenerate();
		// Series tabs are titled "series" plus the series number. Their order is not checked, so
		// sets are compared.
		assertEquals(new HashSet<>(Arrays.asList("Master","series3","series10")),new HashSet<>(titles(tab)));
		File copies=new File(dir,"1.2.3.4__series3");
		assertEquals(new HashSet<>(Arrays.asList("a.dcm","b.dcm")),new HashSet<>(Arrays.asList(copies.list())));
		assertEquals("1.2.3.4__series3",combo("seriesNameLocal_Value",tab,row(tab,"series3")).getSelectedItem());
	}

	@Test
	public void applySelectedRulesFillsOnlyTickedFields() throws Exception {
		int tab=openAndGenerate();
		// Only BIRNID and studyID are ticked at folder level, and only series 10's description is
		// ticked. Master is selected before applying.
		Gui.<JCheckBox>get(ui,"BIRNID_Select",tab).setSelected(true);
		Gui.<JCheckBox>get(ui,"studyID_Select",tab).setSelected(true);
		int rest=row(tab,"series10");
		Gui.<JCheckBox>get(ui,"seriesDescription_Selected",tab,rest).setSelected(true);
		series(tab).setSelectedIndex(0);
		Gui.click(Gui.<JButton>get(ui,"ApplySelectedRules",tab));
		// The values come from PatientID P001 and StudyID ST1. The unticked site field stays null,
		// and series 3's unticked description stays empty.
		assertEquals("P001",Gui.<JComboBox>get(ui,"BIRNID_Value",tab).getSelectedItem());
		assertEquals("ST1",Gui.<JComboBox>get(ui,"studyID_Value",tab).getSelectedItem());
		assertNull(Gui.<JComboBox>get(ui,"acquisitionSiteID_Value",tab).getSelectedItem());
		assertEquals("REST",combo("seriesDescription_Value",tab,rest).getSelectedItem());
		assertEquals(0,combo("seriesDescription_Value",tab,row(tab,"series3")).getItemCount());
	}

	private File save(int tab) throws Exception {
		// Stubs the save chooser to return saved.xml and clicks Save.
		File out=new File(temp.getRoot(),"saved.xml");
		Gui.choose(ui,"SaveFileChooser",out);
		Gui.click(Gui.<JButton>get(ui,"Save",tab));
		return out;
	}

	@Test
	public void saveWritesTheTabAndEveryNamedSeries() throws Exception {
		int tab=openAndGenerate();
		Gui.<JCheckBox>get(ui,"BIRNID_Select",tab).setSelected(true);
		Gui.click(Gui.<JButton>get(ui,"ApplySelectedRules",tab));
		// The saved root is FIPS. It carries the folder fields and one series element, with its
		// standard name, for each generated series.
		Element root=new SAXBuilder().build(save(tab)).getRootElement();
		assertEquals("FIPS",root.getName());
		assertEquals("P001",root.getChildText("BIRNID"));
		assertEquals("Local",root.getChildText("FileSystem"));
		List<String> names=new ArrayList<>();
		for(Object s : root.getChildren("series")) names.add(((Element) s).getChildText("nameStandard"));
		assertEquals(new HashSet<>(Arrays.asList("series3","series10")),new HashSet<>(names));
	}

	@Test
	public void closingTheOverwritePromptKeepsTheChooserOpen() throws Exception {
		// Uses the real chooser with a file that already exists. Approving it shows a modal dialog
		// that blocks, so a second thread closes that dialog. Closing it must not fire an approve
		// action.
		JFileChooser chooser=Gui.get(ui,"SaveFileChooser");
		List<String> approved=new ArrayList<>();
		chooser.addActionListener(e -> approved.add(e.getActionCommand()));
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setSelectedFile(temp.newFile("old.xml"));
		new Thread(() -> {
			try {
				Gui.dismissDialog();
			}
			catch(Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		chooser.approveSelection();
		assertEquals(new ArrayList<String>(),approved);
	}

	@Test
	public void mergeXmlFillsANewTabAsSaved() throws Exception {
		int tab=openAndGenerate();
		int rest=row(tab,"series10");
		Gui.<JCheckBox>get(ui,"BIRNID_Select",tab).setSelected(true);
		Gui.<JCheckBox>get(ui,"seriesDescription_Selected",tab,rest).setSelected(true);
		series(tab).setSelectedIndex(0);
		Gui.click(Gui.<JButton>get(ui,"ApplySelectedRules",tab));
		// The saved file is merged into a second, empty folder tab, which should take the same
		// fields and series tabs.
		File saved=save(tab);

		int other=open(temp.newFolder("other"));
		Gui.choose(ui,"SaveFileChooser",saved);
		Gui.click(Gui.<JButton>get(ui,"MergeXML",other));
		assertEquals("P001",Gui.<JComboBox>get(ui,"BIRNID_Value",other).getSelectedItem());
		assertEquals("Local",Gui.<JComboBox>get(ui,"FileSystem_Value",other).getSelectedItem());
		assertEquals(new HashSet<>(titles(tab)),new HashSet<>(titles(other)));
		int merged=row(other,"series10");
		assertEquals("REST",combo("seriesDescription_Value",other,merged).getSelectedItem());
		assertEquals("1.2.3.5__series10",combo("seriesNameLocal_Value",other,merged).getSelectedItem());
		// A series whose standard name is already there fills that tab instead of adding one.
		Gui.click(Gui.<JButton>get(ui,"MergeXML",other));
		// A second merge adds no tabs: Master plus the two series make 3.
		assertEquals(3,series(other).getTabCount());

		File broken=temp.newFile("broken.xml");
		// Unclosed XML leaves the tab unchanged, both the BIRNID value and the tab count.
		Files.writeString(broken.toPath(),"<FIPS><BIRNID>X</BIRNID>");
		Gui.choose(ui,"SaveFileChooser",broken);
		Gui.click(Gui.<JButton>get(ui,"MergeXML",other));
		assertEquals("P001",Gui.<JComboBox>get(ui,"BIRNID_Value",other).getSelectedItem());
		assertEquals(3,series(other).getTabCount());
	}

	@Test
	public void modifyRuleSavesARuleThatAppliesNextAndRefusesBrokenText() throws Exception {
		// The rule editor window is found among the open windows. Its text area starts with the
		// configuration file's content.
		int tab=openAndGenerate();
		Gui.click(Gui.<JButton>get(ui,"GenerateAll_ModifyRule",tab));
		UploadUI.ModifyRuleUI window=null;
		for(java.awt.Window w : java.awt.Window.getWindows()) {
			if(w instanceof UploadUI.ModifyRuleUI && w.isShowing()) window=(UploadUI.ModifyRuleUI) w;
		}
		assertNotNull(window);
		JTextArea text=Gui.find(window.getContentPane(),JTextArea.class,null);
		JButton saveButton=Gui.find(window.getContentPane(),JButton.class,"Save");
		String original=text.getText();
		assertEquals(new String(Files.readAllBytes(Gui.config)),original);

		// Changes the success text of the rules written exactly \{0:0}. After saving, the file
		// must equal the edited text, and BIRNID then becomes "subj-P001".
		text.setText(original.replace("<OnSuccess>\\{0:0}</OnSuccess>","<OnSuccess>subj-\\{0:0}</OnSuccess>"));
		Gui.click(saveButton);
		assertEquals(text.getText(),new String(Files.readAllBytes(Gui.config)));
		Gui.<JCheckBox>get(ui,"BIRNID_Select",tab).setSelected(true);
		Gui.click(Gui.<JButton>get(ui,"ApplySelectedRules",tab));
		assertEquals("subj-P001",Gui.<JComboBox>get(ui,"BIRNID_Value",tab).getSelectedItem());

		byte[] before=Files.readAllBytes(Gui.config);
		// Broken XML makes Save show a modal message, so the click runs on its own thread while
		// this one closes the dialog. The configuration bytes must stay the same.
		text.setText("<RuleSet><RuleGroup>");
		Thread clicker=new Thread(() -> Gui.click(saveButton));
		clicker.start();
		assertTrue("a message is shown",Gui.dismissDialog());
		clicker.join(5000);
		assertArrayEquals(before,Files.readAllBytes(Gui.config));

		// Close disposes only the editor, not the main window.
		Gui.click(Gui.find(window.getContentPane(),JButton.class,"Close"));
		assertFalse(window.isDisplayable());
		assertTrue(ui.isDisplayable());
	}

	@Test
	public void duplicateSeriesCopiesTicksItemsAndSelections() throws Exception {
		int tab=openAndGenerate();
		int rest=row(tab,"series10");
		Gui.<JCheckBox>get(ui,"seriesDescription_Selected",tab,rest).setSelected(true);
		series(tab).setSelectedIndex(rest);
		Gui.click(Gui.<JButton>get(ui,"ApplySelectedRules",tab));
		combo("seriesParadigm_Value",tab,rest).addItem("one");
		combo("seriesParadigm_Value",tab,rest).addItem("two");
		combo("seriesParadigm_Value",tab,rest).setSelectedIndex(1);

		Gui.click(Gui.<JButton>get(ui,"DuplicateSeries",tab));
		int copy=series(tab).getTabCount()-1;
		assertEquals(copy,series(tab).getSelectedIndex());
		assertTrue(Gui.<JCheckBox>get(ui,"seriesDescription_Selected",tab,copy).isSelected());
		assertEquals("REST",combo("seriesDescription_Value",tab,copy).getSelectedItem());
		assertEquals("1.2.3.5__series10",combo("seriesNameLocal_Value",tab,copy).getSelectedItem());
		assertEquals(2,combo("seriesParadigm_Value",tab,copy).getItemCount());
		assertEquals("two",combo("seriesParadigm_Value",tab,copy).getSelectedItem());
	}

	@Test
	public void leavingNameStandardRetitlesTheSeriesTab() throws Exception {
		int tab=openAndGenerate();
		int rest=row(tab,"series10");
		series(tab).setSelectedIndex(rest);
		// Typing into the standard name and losing focus retitles that series tab.
		Gui.type(combo("seriesNameStandard_Value",tab,rest),"resting");
		assertEquals("resting",combo("seriesNameStandard_Value",tab,rest).getSelectedItem());
		assertEquals("resting",series(tab).getTitleAt(rest));
	}

	@Test
	public void leavingVisitIdRetitlesTheTabAndRefreshesTickedSeriesFields() throws Exception {
		int tab=openAndGenerate();
		int rest=row(tab,"series10");
		Gui.<JCheckBox>get(ui,"seriesType_Selected",tab,rest).setSelected(true);
		Gui.<JComboBox>get(ui,"BIRNID_Value",tab).setSelectedItem("P001");
		Gui.<JComboBox>get(ui,"projectName_Value",tab).setSelectedItem("PROJ");
		Gui.<JComboBox>get(ui,"visitName_Value",tab).setSelectedItem("V1");
		Gui.type(Gui.<JComboBox>get(ui,"visitID_Value",tab),"visit1");
		assertEquals("P001/PROJ/V1",Gui.<JTabbedPane>get(ui,"jTabbedPane1").getTitleAt(tab));
		assertEquals("MR",combo("seriesType_Value",tab,rest).getSelectedItem());
		assertEquals(0,combo("seriesType_Value",tab,row(tab,"series3")).getItemCount());
	}

	@Test
	public void selectAllAndNoneChangeEveryBoxOfTheSelectedFolderTabOnly() throws Exception {
		int tab=openAndGenerate();
		int other=open(temp.newFolder("other"));
		Gui.<JCheckBox>get(ui,"BIRNID_Select",other).setSelected(true);
		Gui.<JTabbedPane>get(ui,"jTabbedPane1").setSelectedIndex(tab);
		series(tab).setSelectedIndex(0);
		Gui.click(Gui.<JButton>get(ui,"SelectAll",tab));
		assertEquals(15+11*3,boxes(folder(tab),true));
		assertEquals(0,boxes(folder(tab),false));
		assertEquals(1,boxes(folder(other),true));
		Gui.click(Gui.<JButton>get(ui,"SelectNone",tab));
		assertEquals(0,boxes(folder(tab),true));
		assertTrue(Gui.<JCheckBox>get(ui,"BIRNID_Select",other).isSelected());
	}

	@Test
	public void selectAllAndNoneInSeriesChangeTheSelectedSeriesOrEvery() throws Exception {
		int tab=openAndGenerate();
		series(tab).setSelectedIndex(1);
		Gui.click(Gui.<JButton>get(ui,"SelectAllInSeries",tab));
		assertEquals(11,boxes(series(tab).getComponentAt(1),true));
		assertEquals(11,boxes(folder(tab),true));
		series(tab).setSelectedIndex(0);
		Gui.click(Gui.<JButton>get(ui,"SelectAllInSeries",tab));
		assertEquals(11*3,boxes(folder(tab),true));
		assertEquals(0,boxes(series(tab),false));
		series(tab).setSelectedIndex(1);
		Gui.click(Gui.<JButton>get(ui,"SelectNoneInSeries",tab));
		assertEquals(0,boxes(series(tab).getComponentAt(1),true));
		assertEquals(11*2,boxes(folder(tab),true));
		series(tab).setSelectedIndex(0);
		Gui.click(Gui.<JButton>get(ui,"SelectNoneInSeries",tab));
		assertEquals(0,boxes(folder(tab),true));
	}

	@Test
	public void newSeriesAddsAnEmptyTabAndDeleteSeriesRemovesTheSelectedRow() throws Exception {
		int tab=openAndGenerate();
		Gui.click(Gui.<JButton>get(ui,"NewSeries",tab));
		assertEquals(4,series(tab).getTabCount());
		assertEquals(3,series(tab).getSelectedIndex());
		assertEquals(0,combo("seriesNameLocal_Value",tab,3).getItemCount());

		// Deleting row 1 moves the old row 2 into its place. The title, the local name and the
		// combo's parent tab move with it, and the widget lists shrink to 3.
		series(tab).setSelectedIndex(1);
		String title=series(tab).getTitleAt(2);
		Object local=combo("seriesNameLocal_Value",tab,2).getSelectedItem();
		Gui.click(Gui.<JButton>get(ui,"DeleteSeries",tab));
		assertEquals(3,series(tab).getTabCount());
		assertEquals(title,series(tab).getTitleAt(1));
		assertEquals(local,combo("seriesNameLocal_Value",tab,1).getSelectedItem());
		assertTrue(SwingUtilities.isDescendingFrom(combo("seriesNameLocal_Value",tab,1),series(tab).getComponentAt(1)));
		assertEquals(3,Gui.<ArrayList<JCheckBox>>get(ui,"seriesDescription_Selected",tab).size());

		// With Master selected, DeleteSeries removes nothing.
		series(tab).setSelectedIndex(0);
		Gui.click(Gui.<JButton>get(ui,"DeleteSeries",tab));
		assertEquals(3,series(tab).getTabCount());
	}

	@Test
	public void leavingNameLocalRenamesTheSeriesFolder() throws Exception {
		int tab=openAndGenerate();
		int rest=row(tab,"series10");
		series(tab).setSelectedIndex(rest);
		JComboBox box=combo("seriesNameLocal_Value",tab,rest);
		Component editor=box.getEditor().getEditorComponent();
		for(FocusListener l : editor.getFocusListeners()) l.focusGained(new FocusEvent(editor,FocusEvent.FOCUS_GAINED));
		Gui.type(box,"resting");
		// The series folder is renamed on disk, and applying rules afterwards still reads the
		// image from it.
		assertFalse(new File(dir,"1.2.3.5__series10").exists());
		assertEquals(Arrays.asList("c.dcm"),Arrays.asList(new File(dir,"resting").list()));
		Gui.<JCheckBox>get(ui,"seriesDescription_Selected",tab,rest).setSelected(true);
		Gui.click(Gui.<JButton>get(ui,"ApplySelectedRules",tab));
		assertEquals("REST",combo("seriesDescription_Value",tab,rest).getSelectedItem());
	}

	@Test
	public void selectAndApplyFromTheFirstTabSkipTabsWithoutTheChosenSeries() throws Exception {
		Gui.click(Gui.<JButton>get(ui,"NewSeries",0));
		int tab=openAndGenerate();
		int other=open(temp.newFolder("other"));
		Gui.<JTabbedPane>get(ui,"jTabbedPane1").setSelectedIndex(0);
		series(0).setSelectedIndex(1);
		Gui.click(Gui.<JButton>get(ui,"SelectAll",0));
		assertEquals(15+11,boxes(folder(0),true));
		assertEquals(15+11,boxes(folder(tab),true));
		assertEquals(15,boxes(folder(other),true));
		// SelectNone from tab 0 clears every folder, and applying from tab 0 fills exam's ticked
		// row 1.
		Gui.click(Gui.<JButton>get(ui,"SelectNone",0));
		assertEquals(0,boxes(Gui.<JTabbedPane>get(ui,"jTabbedPane1"),true));
		Gui.<JCheckBox>get(ui,"seriesDescription_Selected",tab,1).setSelected(true);
		Gui.click(Gui.<JButton>get(ui,"ApplySelectedRules",0));
		assertNotNull(combo("seriesDescription_Value",tab,1).getSelectedItem());
	}
}
