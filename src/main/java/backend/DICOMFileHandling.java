package backend;

import java.util.ArrayList;
import java.util.Comparator;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.TagFromName;

//This class reads the DICOM header of every file found and prints the files ordered by patient, study, series and instance
public class DICOMFileHandling {
	private ArrayList<AttributeList> header_list;
	private ArrayList<String> file_list;
	
	public DICOMFileHandling(String[] files,int count) {
		this.header_list=new ArrayList<AttributeList>();
		this.file_list=new ArrayList<String>();
		// Only the first count slots are filled; the rest of the array is null.
		for(int i=0;i<count;i++) {
			try {
				AttributeList list=new AttributeList();
				list.read(files[i]);
				this.header_list.add(list);
				this.file_list.add(files[i]);
			}
			catch(Exception e) {
				System.out.println("* Can't read DICOM file "+files[i]+"-->"+e);
			}
		}
	}
	
	public void Print_orderedResult() {
		ArrayList<Integer> order=new ArrayList<Integer>();
		for(int i=0;i<this.file_list.size();i++) order.add(i);
		// Patient ID and Study Instance UID compare as text, Series and Instance Number as numbers.
		order.sort(Comparator.comparing((Integer i) -> text(i,TagFromName.PatientID))
				.thenComparing(i -> text(i,TagFromName.StudyInstanceUID))
				.thenComparingInt(i -> Attribute.getSingleIntegerValueOrDefault(this.header_list.get(i),TagFromName.SeriesNumber,0))
				.thenComparingInt(i -> Attribute.getSingleIntegerValueOrDefault(this.header_list.get(i),TagFromName.InstanceNumber,0)));
		for(int i : order) {
			System.out.println(text(i,TagFromName.PatientID)+" "+text(i,TagFromName.StudyInstanceUID)+" "
					+text(i,TagFromName.SeriesNumber)+" "+text(i,TagFromName.InstanceNumber)+" "+this.file_list.get(i));
		}
	}
	
	private String text(int i,com.pixelmed.dicom.AttributeTag tag) {
		return Attribute.getSingleStringValueOrEmptyString(this.header_list.get(i),tag);
	}
	
}
