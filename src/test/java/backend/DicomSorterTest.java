/*
 * Runs the command-line sorter and the metadata gatherer with standard output captured, then
 * checks the printed lines. Each test writes its own images with TestDicom into a temporary
 * folder, mixed with plain-text files, so that unreadable and non-image files are seen too. Output
 * is compared line by line, and file paths are taken from the end of each line.
 */
package backend;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DicomSorterTest {
	@Rule
	public TemporaryFolder temp=new TemporaryFolder();

	/**
	 * Swaps System.out for an in-memory buffer while the job runs. The finally block puts the real
	 * stream back even if the job throws, so later tests still print normally. The buffer text is
	 * then split on newlines.
	 */
	private String[] run(Runnable job) {
		PrintStream out=System.out;
		ByteArrayOutputStream buffer=new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer,true));
		try {
			job.run();
		}
		finally {
			System.setOut(out);
		}
		return buffer.toString().split("\n");
	}

	@Test
	public void sorterPrintsReadableFilesInPatientStudySeriesInstanceOrder() throws Exception {
		File dir=temp.getRoot();
		// The files are written out of order on purpose. P000 sorts before P001. All files share
		// study UID 1.2.3, so within P001 series 2 must come before series 10, which holds only if
		// series are compared as numbers, since "10" sorts before "2" as text. Instance 9 likewise
		// comes before 10.
		TestDicom.write(dir,"z/s10i1.dcm","P001","1.2.3.10",10,1,"REST");
		TestDicom.write(dir,"a/s2i10.dcm","P001","1.2.3.2",2,10,"T1");
		TestDicom.write(dir,"a/s2i9.dcm","P001","1.2.3.2",2,9,"T1");
		TestDicom.write(dir,"b/p0.dcm","P000","1.2.3.9",9,1,"T1");
		// The expected count of 5 is the four images plus x.dcm, while notes.txt is expected to be
		// left out. x.dcm is expected to give the line starting with "* ".
		Files.writeString(new File(dir,"x.dcm").toPath(),"not a DICOM file");
		Files.writeString(new File(dir,"notes.txt").toPath(),"not counted");

		String[] lines=run(() -> dicomSorterMain.main(new String[] {dir.getPath()}));
		assertEquals("number of files::5",lines[0]);
		assertTrue(lines[1],lines[1].startsWith("* ") && lines[1].contains("x.dcm"));
		// Skips the count line and the error line, then keeps the text after the last space of
		// each remaining line, which is the file path.
		String[] paths=Arrays.stream(lines).skip(2).map(l -> l.substring(l.lastIndexOf(' ')+1)).toArray(String[]::new);
		assertArrayEquals(new String[] {dir+"/b/p0.dcm",dir+"/a/s2i9.dcm",dir+"/a/s2i10.dcm",dir+"/z/s10i1.dcm"},paths);
		// The second sorted line shows the study UID 1.2.3, not the series UID given to TestDicom,
		// followed by the series number 2 and instance number 9.
		assertEquals("P001 1.2.3 2 9 "+dir+"/a/s2i9.dcm",lines[3]);
	}

	@Test
	public void sorterKeepsEveryPathPastTheFirst2000() throws Exception {
		File dir=temp.getRoot();
		// Writes 2001 empty files. None of them is a readable image, yet each one is still
		// expected on a line ending in .dcm.
		for(int i=0;i<2001;i++) new File(dir,i+".dcm").createNewFile();
		String[] lines=run(() -> dicomSorterMain.main(new String[] {dir.getPath()}));
		assertEquals("number of files::2001",lines[0]);
		assertEquals(2001,Arrays.stream(lines).filter(l -> l.endsWith(".dcm")).count());
	}

	@Test
	public void sorterWithoutArgumentReportsMainFailure() {
		// With no folder argument, the first printed line is expected to report the failure rather
		// than throw.
		String[] lines=run(() -> dicomSorterMain.main(new String[0]));
		assertTrue(lines[0],lines[0].startsWith("* Main Failure"));
	}

	@Test
	public void gatherMetadataPrintsEachDicomFile() throws Exception {
		File dir=temp.getRoot();
		File image=TestDicom.write(dir,"a/img.dcm","P001","1.2.3.2",2,1,"T1");
		Files.writeString(new File(dir,"notes.txt").toPath(),"not DICOM");
		String[] lines=run(() -> {
			try {
				// Passes null to the constructor. The only expected output is "** " followed by
				// the image path, so the text file must not be printed.
				new GatherMetadataInPath(null).importDicomFiles(dir.getPath());
			}
			catch(Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertArrayEquals(new String[] {"** "+image.getPath()},lines);
	}
}
