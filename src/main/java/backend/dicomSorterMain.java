/*
 * Entry point: gathers "dcm" paths under the first argument and prints their count. It then passes
 * the array and count to DICOMFileHandling and calls Print_orderedResult.
 */
package backend;

public class dicomSorterMain  {
	
	public static void main(String args[]) {
		try {
			
			// With no argument, this throws and the catch prints the failure.
			ExploreDirectoryNew exp=new ExploreDirectoryNew(args[0]);
			
			exp.print_numberOfFiles();
			int total_no_of_files=exp.returnNoOfFiles();

			String[] return_file_array=exp.retureFileArray();
			
			
			DICOMFileHandling dpar=new DICOMFileHandling(return_file_array,total_no_of_files);
			dpar.Print_orderedResult();
		}
		catch(Exception e) {
			System.out.println("* Main Failure with:::"+e);
		}
		
	}
	
}
