/*
 * Recursively walks the given file or directory and records the path of every regular file whose
 * name ends in "dcm", keeping a count. All the work happens in the constructor: directoryHandling
 * recurses into subdirectories and hands each file to fileHandling. Callers then read the count
 * and array through the getters.
 */
package backend;

import java.io.File;
import java.util.Arrays;

//This class explores the directory structure. Every file whose name ends in "dcm" is stored along with its path in an array
public class ExploreDirectoryNew {
	private File in_file;
	private int no_of_files;
	private String[] file_list;
	
	public ExploreDirectoryNew(String fname) {
		this.no_of_files=0;
		// Room for 2000 paths at first, doubled when full; slots past no_of_files stay null.
		this.file_list=new String[2000];
		try {
			this.in_file=new File(fname);
			
			// A path that does not exist only prints a message, leaving the count at zero and
			// every slot null.
			if(this.in_file.exists()) {
				if(this.in_file.isDirectory()) directoryHandling(this.in_file,fname);
				else fileHandling(this.in_file,fname);
			}
			else System.out.println("* Can't find any directory or file");
		}
		catch(Exception e) {
			System.out.println("* Exception in ExploreDirectory Constructor");
		}
	}

	public void directoryHandling(File file,String dname) {
		try {
			// An exception anywhere in this loop, including a null listing, ends this directory's
			// walk; paths already stored stay.
			String[] dirlist=file.list();
			int nfiles=dirlist.length;
			String nname=dname;
			for(int i=0;i<nfiles;i++) {
				
		    	// Child paths are joined with "/", so stored paths keep whatever prefix the
		    	// constructor received.
		    	File nfile=new File(nname+"/"+dirlist[i]);   
		    	
		    	if(nfile.exists()) {
		    		if(nfile.isDirectory()) 
		    			directoryHandling(nfile,nname+"/"+dirlist[i]);
		    		else if(nfile.isFile()) fileHandling(nfile,nname+"/"+dirlist[i]);
		    	}
		    	else System.out.println(i+" *"+nname+"//"+nfile.getName()+"::::Neither a file nor a directory");
		    }
		}
		catch(Exception e) {
			 System.out.println("* Exception in directory Handling function-->"+e);
		}
	}
	
	public void fileHandling(File nfile,String nname) {
		try { 	   
		    // A case-sensitive suffix test with no dot needed: "a.dcm" and "adcm" match, "a.DCM"
		    // does not.
		    if(nfile.getName().endsWith("dcm")) {
		    	this.no_of_files++;
		    	// The count rises first, so the 2001st match makes 2001 > 2000 and grows the array
		    	// to 4000 before storing at index 2000.
		    	if(this.no_of_files>this.file_list.length) this.file_list=Arrays.copyOf(this.file_list,2*this.file_list.length);
		    	this.file_list[this.no_of_files-1]=nname;
		    }
		    
    	}
		catch(Exception e) {
			System.out.println("* Error-->"+e);
			
		}
	}
	
	public void print_numberOfFiles() {
		System.out.println("number of files::"+this.no_of_files);
	}
	
	/**
	 * Only the first returnNoOfFiles() entries are filled.
	 */
	public String[] retureFileArray() {
		return this.file_list;
	}
	
	public int returnNoOfFiles() {
		return this.no_of_files;
	}
	
}
