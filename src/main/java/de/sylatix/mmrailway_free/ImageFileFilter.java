/*
 * Accepts every directory and every file whose name ends in .jpg, .png, .gif or .bmp, in any
 * letter case.
 */
package de.sylatix.mmrailway_free;

import java.io.File;
import java.io.FileFilter;

public class ImageFileFilter implements FileFilter {
	private final String[] okFileExtensions =  
	        new String[] {".jpg", ".png", ".gif", ".bmp"};
	
	public boolean accept(File file) 
	{
	   boolean bAccept = false;
	   for (String extension : okFileExtensions)
	   {
		   // Names are lower-cased first, so "Photo.JPG" matches. A path that is neither a file
		   // nor a directory is rejected.
		   if(file.isFile()) {
			   if (file.getName().toLowerCase().endsWith(extension))
			         bAccept = true;
		   } else if (file.isDirectory())
	         bAccept = true;
	   }
	   return bAccept;
	}
}
