/*
 * Exercises the rule classes nested in UploadUI directly, without clicking through the window. A
 * SubRule matches one source against a regular expression. SubRuleResult terms combine by operator
 * and depth into a true or false answer. A Rule fills its success text from captured groups, and a
 * RuleGroup collects one value per rule that succeeds. One window, one image and its parsed header
 * are built once and shared by all tests. The rule configuration is put in place before the window
 * is built and restored after it is disposed.
 */
package interfaces;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.pixelmed.dicom.AttributeList;

import backend.TestDicom;

public class RuleTest {
	@ClassRule
	public static TemporaryFolder temp=new TemporaryFolder();
	private static UploadUI ui;
	private static File image;
	private static AttributeList header;

	@BeforeClass
	public static void setUp() throws Exception {
		Gui.installConfig();
		ui=new UploadUI();
		image=TestDicom.write(temp.getRoot(),"subj/img.dcm","P001","1.2.3.4",7,1,"T1 MPRAGE");
		header=new AttributeList();
		header.read(image.getPath());
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ui.dispose();
		Gui.restoreConfig();
	}

	/**
	 * SubRule and the other rule classes are inner classes, so each one needs the shared window as
	 * its enclosing instance.
	 */
	private static UploadUI.SubRule sub(String source,String field,String regexp,String grouping,int depth) {
		UploadUI.SubRule s=ui.new SubRule();
		s.source=source;
		s.field=field;
		s.regexp=regexp;
		s.grouping=grouping;
		s.depth=depth;
		return s;
	}

	/**
	 * Uses folder tab 2 and sub-tab 5, which the TabID and SubtabID sources report back.
	 */
	private static UploadUI.SubRuleResult apply(UploadUI.SubRule s) {
		return s.apply_subrule_to_file(image.getPath(),header,2,5);
	}

	/**
	 * Builds a result by hand, so the combining logic can be tested without matching anything.
	 */
	private static UploadUI.SubRuleResult term(boolean success,char op,int depth) {
		UploadUI.SubRuleResult r=ui.new SubRuleResult();
		r.success=success;
		r.logic_op=op;
		r.depth=depth;
		return r;
	}

	/**
	 * Copies the terms into a mutable ArrayList before evaluating, and keeps only the final
	 * boolean.
	 */
	private static boolean eval(UploadUI.SubRuleResult... terms) {
		return ui.new Rule().try_query_recursive(new ArrayList<>(Arrays.asList(terms))).ret;
	}

	private static UploadUI.Rule rule(String on_success,UploadUI.SubRule... subrules) {
		UploadUI.Rule r=ui.new Rule();
		r.on_success=on_success;
		r.subrules.addAll(Arrays.asList(subrules));
		return r;
	}

	@Test
	public void subrulesReadEachSource() throws Exception {
		// 00100020 is the Patient ID tag, so the header value P001 splits into the groups "P" and
		// "001". The grouping word AND becomes '&'.
		UploadUI.SubRuleResult r=apply(sub("DicomHeaderField","00100020","^(P)(\\d+)$","AND",1));
		assertTrue(r.success);
		assertEquals(Arrays.asList("P","001"),r.matching_groups);
		assertEquals('&',r.logic_op);
		assertEquals(1,r.depth);
		// The field is accepted as eight hex digits, or as group and element split by a comma with
		// or without a space. A bare group fails, and so does a tag the file lacks.
		assertTrue(apply(sub("DicomHeaderField","0020, 0011","^7$","OR",0)).success);
		assertTrue(apply(sub("DicomHeaderField","0020,0011","^7$","OR",0)).success);
		assertFalse(apply(sub("DicomHeaderField","0020","^7$","OR",0)).success);
		assertFalse(apply(sub("DicomHeaderField","00081030","^.+$","OR",0)).success);

		// Path drops groups that captured nothing, so later groups move down.
		assertEquals(Arrays.asList("subj"),apply(sub("Path","","(x)?([^/]+)/img\\.dcm$","AND",0)).matching_groups);
		// Strings, TabID and SubtabID give their text as matched groups, with no header lookup.
		assertEquals(Arrays.asList("MPRAGE"),apply(sub("Strings","","T1 (MPRAGE)","AND",0)).matching_groups);
		assertEquals(Arrays.asList("2"),apply(sub("TabID","","","AND",0)).matching_groups);
		assertEquals(Arrays.asList("5"),apply(sub("SubtabID","","","AND",0)).matching_groups);

		// Calculated reads the value from the window's own combo on folder tab 0, so the item is
		// added there and the call passes tab 0 instead of apply's tab 2.
		Gui.<JComboBox>get(ui,"BIRNID_Value",0).addItem("B77");
		UploadUI.SubRule calculated=sub("Calculated","BIRNID","^B(\\d+)$","AND",0);
		assertEquals(Arrays.asList("77"),calculated.apply_subrule_to_file(image.getPath(),header,0,0).matching_groups);

		// An unknown calculated field, an unknown source, or a null pattern fails. An unknown
		// grouping word becomes '?', and the depth is kept.
		assertFalse(apply(sub("Calculated","nothing","","AND",0)).success);
		assertFalse(apply(sub("Nowhere","","","AND",0)).success);
		UploadUI.SubRuleResult none=apply(sub("Path","",null,"maybe",3));
		assertFalse(none.success);
		assertEquals('?',none.logic_op);
		assertEquals(3,none.depth);
	}

	@Test
	public void termsCombineLeftToRightWithDeeperTermsAsOneGroup() {
		// An empty list is false. Terms combine left to right, so false | true is true, and true &
		// false is false.
		assertFalse(eval());
		assertTrue(eval(term(false,'|',0),term(true,'?',0)));
		assertFalse(eval(term(true,'&',0),term(false,'?',0)));
		// '?' leaves the result as it is, so the term after it is ignored.
		assertTrue(eval(term(true,'?',0),term(false,'&',0)));
		// [B,C] is true and passes its pending AND on: true & true & false.
		assertFalse(eval(term(true,'&',0),term(false,'|',1),term(true,'&',1),term(false,'?',0)));
		// Here the deeper pair is false | true, so true & true & false is replaced by true &
		// (false | true), which is true.
		assertTrue(eval(term(true,'&',0),term(false,'|',1),term(true,'|',1),term(false,'?',0)));
		// A group that runs to the end of the list is flushed too.
		assertFalse(eval(term(true,'&',0),term(false,'&',1),term(true,'?',1)));
		// false | [true] is true, with the group closed at the end of the list.
		assertTrue(eval(term(false,'|',0),term(true,'?',1)));
	}

	@Test
	public void ruleFillsPlaceholdersOnlyWhenItSucceeds() {
		// \{i:j} stands for group j of subrule i: \{0:1} gives "001" from P001, and \{1:0} gives
		// series number "7", which makes "s001_7".
		UploadUI.Rule r=rule("s\\{0:1}_\\{1:0}",sub("DicomHeaderField","00100020","^(P)(\\d+)$","AND",0),sub("DicomHeaderField","00200011","^(\\d+)$","?",0));
		assertEquals("s001_7",r.apply_rule_to_file(image.getPath(),header,0,0));
		// When a rule fails, it returns an empty string instead of its success text.
		UploadUI.Rule failing=rule("x",sub("DicomHeaderField","00100020","^Q","AND",0),sub("Path","","img","?",0));
		assertEquals("",failing.apply_rule_to_file(image.getPath(),header,0,0));
	}

	@Test
	public void ruleGroupGivesOneValuePerSucceedingRuleAndRunsOnUnreadableHeaders() throws Exception {
		// The results come in rule order, and rules that fail add nothing, so the middle rule is
		// absent from the list.
		UploadUI.RuleGroup group=ui.new RuleGroup();
		group.rules.add(rule("\\{0:0}",sub("Path","","([^/]+)\\.dcm$","?",0)));
		group.rules.add(rule("never",sub("Path","","^nothing$","?",0)));
		group.rules.add(rule("\\{0:0}",sub("DicomHeaderField","00100020","^(.+)$","?",0)));
		assertEquals(Arrays.asList("img","P001"),group.apply_rule_to_file(image.getPath(),0,0));

		// For a file whose header cannot be read, the path rule still gives "bad", while the
		// header rule drops out.
		File text=new File(temp.getRoot(),"bad.dcm");
		Files.writeString(text.toPath(),"plain text");
		assertEquals(Arrays.asList("bad"),group.apply_rule_to_file(text.getPath(),0,0));
	}
}
