/*
 * Extends the PixelMed MediaImporter; each file name passed to the callback is printed with a "**
 * " prefix.
 */
package backend;

import com.pixelmed.dicom.MediaImporter;
import com.pixelmed.utils.MessageLogger;

public class GatherMetadataInPath extends MediaImporter {
	
	public GatherMetadataInPath(MessageLogger logger) {
		super(logger);
	}
	
	protected void doSomethingWithDicomFileOnMedia(String filename) {
		System.out.println("** "+filename);
	}

}
