/*
 * Holds what the parser extracts from the update listing: the server version, the .bin and .txt
 * URLs with their sizes, and a list of effect media entries keyed by index. URLs stay null and
 * sizes stay 0 when the listing lacks them. The note details live in one static UpdateNote shared
 * by all instances. The parser replaces that note after fetching it, and the download task reads
 * its MD5.
 */
package com.quavorio.jblmusicflow.device.control.pulse.parserxml;

import java.util.ArrayList;
import java.util.List;

public class XMLModel {
	public String versionStr;
	public String updateBinUrl;
	public int updateBinSize;
	public String updateNoteUrl;
	public int updateNoteSize;
	
	/**
	 * Filled by the parser with one entry per distinct index, and looked up by scanning for a
	 * matching index.
	 */
	public List<EffectInfo> effectInfos = new ArrayList<XMLModel.EffectInfo>();
	
	/**
	 * Static, so creating a new model does not reset it; it keeps the last note parsed, or empty
	 * strings if none was.
	 */
	public static UpdateNote updateNote = new UpdateNote();
	
    public static class UpdateNote{
    	/**
         * PackageVersion: Version of the update package
         */
		public String packageVersion = "";
		/**
         * ReleaseDate: Date of release
         */
		public String releaseDate = "";
		/**
         * ChangeLog: Change log of this release
         */
		public String changeLog = "";
		/**
         * MD5: MD5 hash of the update .bin file.
         */
		public String md5 = "";
	}

	public static class EffectInfo{
		/**
		 * Stays -1 until the parser assigns the number taken from the entry's 'indexN' field.
		 */
		public int index = -1;
		
		public String imageUrl;
		public int imageSize;
		
		public String imageHighUrl;
		public int imageHighSize;
		
		public String mp4Url;
		public int mp4Size;
	}
	
	@Override
	public String toString() {
		StringBuilder sbBuilder = new StringBuilder();
		
		sbBuilder.append("versionStr:"+ versionStr + "\n"
				+"updateBinUrl:"+ updateBinUrl + "\n"
				+"updateBinSize:"+ updateBinSize + "\n"
				+"updateNoteUrl:"+ updateNoteUrl + "\n"
				+"updateNoteSize:"+ updateNoteSize + "\n");
		
		for (int i = 0; i < effectInfos.size(); i++) {
			sbBuilder.append("\n<--------------");
			sbBuilder.append("index:"+ effectInfos.get(i).index + "\n"
							+"imageUrl:"+effectInfos.get(i).imageUrl + "\n"
							+"imageSize:"+effectInfos.get(i).imageSize + "\n"
							+"imageHighUrl:"+effectInfos.get(i).imageHighUrl + "\n"
							+"imageHighSize:"+effectInfos.get(i).imageHighSize + "\n"
							+"mp4Url:"+effectInfos.get(i).mp4Url + "\n"
							+"mp4Size:"+effectInfos.get(i).mp4Size
					);
			sbBuilder.append("\n-------------->");
		}
		
		return sbBuilder.toString();
	}
	

	public void setServerVersion(String versionStr){
		this.versionStr = versionStr;
	}
	
	
}
