package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.TagFromName;

//This class reads the DICOM header of every file found and prints the files ordered by patient, study, series and instance
public class DICOMFileHandling {
	private HashMap<String,AttributeList> header_list;
	private ArrayList<String> file_list;
	
	public DICOMFileHandling(String[] files,int count) {
		this.header_list=new HashMap<String,AttributeList>();
		this.file_list=new ArrayList<String>();
		// Only the first count slots are filled; the rest of the array is null.
		for(int i=0;i<count;i++) {
			try {
				AttributeList list=new AttributeList();
				list.read(files[i]);
				this.header_list.put(files[i],list);
				this.file_list.add(files[i]);
			}
			catch(Exception e) {
				System.out.println("* Can't read DICOM file "+files[i]+"-->"+e);
			}
		}
	}
	
	public void Print_orderedResult() {
		// Patient ID and Study Instance UID compare as text, Series and Instance Number as numbers.
		this.file_list.sort(Comparator.comparing((String f) -> text(f,TagFromName.PatientID))
				.thenComparing(f -> text(f,TagFromName.StudyInstanceUID))
				.thenComparingInt(f -> Attribute.getSingleIntegerValueOrDefault(this.header_list.get(f),TagFromName.SeriesNumber,0))
				.thenComparingInt(f -> Attribute.getSingleIntegerValueOrDefault(this.header_list.get(f),TagFromName.InstanceNumber,0)));
		for(String f : this.file_list) {
			System.out.println(text(f,TagFromName.PatientID)+" "+text(f,TagFromName.StudyInstanceUID)+" "
					+text(f,TagFromName.SeriesNumber)+" "+text(f,TagFromName.InstanceNumber)+" "+f);
		}
	}
	
	private String text(String file,AttributeTag tag) {
		return Attribute.getSingleStringValueOrEmptyString(this.header_list.get(file),tag);
	}
	
}
