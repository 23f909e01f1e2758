/*
 * Writes one small DICOM file per call, for the tests to read back. It fills the patient, study
 * and series identifiers, adds the file meta information, and writes the file in explicit-VR
 * little-endian form.
 */
package backend;

import java.io.File;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeFactory;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;

// Writes small DICOM files with pixelmed for the tests.
public class TestDicom {

	public static File write(File dir,String name,String patientID,String seriesUID,int seriesNumber,int instanceNumber,String description) throws Exception {
		AttributeList list=new AttributeList();
		put(list,TagFromName.SOPClassUID,"1.2.840.10008.5.1.4.1.1.4");
		put(list,TagFromName.SOPInstanceUID,seriesUID+"."+instanceNumber);
		put(list,TagFromName.PatientID,patientID);
		put(list,TagFromName.StudyInstanceUID,"1.2.3");
		put(list,TagFromName.StudyID,"ST1");
		put(list,TagFromName.SeriesInstanceUID,seriesUID);
		put(list,TagFromName.SeriesNumber,""+seriesNumber);
		put(list,TagFromName.InstanceNumber,""+instanceNumber);
		put(list,TagFromName.SeriesDescription,description);
		put(list,TagFromName.Modality,"MR");
		// The meta information must be added before writing. The write call with both flags true
		// writes it along with the data.
		FileMetaInformation.addFileMetaInformation(list,TransferSyntax.ExplicitVRLittleEndian,"TEST");
		File file=new File(dir,name);
		// Creates the parent folders, so names such as "a/img.dcm" work.
		file.getParentFile().mkdirs();
		list.write(file,TransferSyntax.ExplicitVRLittleEndian,true,true);
		return file;
	}

	/**
	 * Builds each attribute from its tag through AttributeFactory, which picks the value
	 * representation, then adds the single value.
	 */
	private static void put(AttributeList list,AttributeTag tag,String value) throws Exception {
		Attribute a=AttributeFactory.newAttribute(tag);
		a.addValue(value);
		list.put(a);
	}
}
