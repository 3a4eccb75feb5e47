/*
 * Keeps one shared list of saved wall records (RoomDetail) read from the "/room_details" folder,
 * and loads or saves full Room data on background AsyncTasks. On first load it copies the bundled
 * example wall from assets into storage and writes its detail records marked as example. It then
 * sets a preference so the copy happens once. Loading a wall reads the Room JSON named by a detail
 * and hands the result to the registered OnRoomLoadedListener on the main thread. Saving replaces
 * the room folder, writes the Room JSON, a preview image and a new detail record, then broadcasts
 * "room_save_complete" through NotificationManager.
 */
package com.hp.wallartsolutions2.livepreviewscreen.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.ForegroundProjection;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.Projection;
import com.hp.wallartsolutions2.livepreviewscreen.model.ProjectionAdapter;
import com.hp.wallartsolutions2.livepreviewscreen.model.Room;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RoomManager {
	


	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static RoomManager sRoomManger = null;
	/**
	 * Walls in display order: at most one example wall first, then the rest in their Comparable
	 * order. Each loadRoomDetailListFromFile call rebuilds it, and deleteSelectedWalls shrinks it.
	 */
	private ArrayList<RoomDetail> mRoomDetailList;
	/**
	 * Detail written by the most recent successful save. It is set on the background thread in
	 * createAndSaveRoomDetail and read in SaveRoomTask.onPostExecute, so after a failed save it
	 * still holds the earlier value, possibly null.
	 */
	private RoomDetail mCurrentSavedRoomDetail;
	private OnRoomLoadedListener mOnRoomLoadedListener = null;

	
	/**
	 * LoadRoomTask delivers the loaded Room through this callback, or null if the room file could
	 * not be read.
	 */
	public interface OnRoomLoadedListener
	{
		public void onRoomReadyToLoad(Room aRoomtoLoad);
	}

	private RoomManager()
	{
		mRoomDetailList = new ArrayList<RoomDetail>();
	}
	
	public void setOnRoomLoadedListener(OnRoomLoadedListener aRoomLoadListener)
	{
		mOnRoomLoadedListener = aRoomLoadListener;
	}

	public static RoomManager getInstance()
	{
		if(sRoomManger == null)
		{
			sRoomManger = new RoomManager();
		}
		return sRoomManger;
	}

	/**
	 * The preference flag is set only after both copy steps finish, so an IOException from either
	 * leaves it false and the example copy runs again on the next call.
	 */
	public void loadRoomDetailListFromFile(Context aContext) throws IOException
	{
		final boolean isExampleWallExists = PreferenceManager.getInstance(aContext).isExampleWallExist();

		if(!isExampleWallExists)
		{
			copyExampleRoomFromAssets(aContext, "ExampleWall/rooms", "/rooms");
			saveExampleRoomDetail(aContext);
			PreferenceManager.getInstance(aContext).setExampleWallExist(true);
		}
		// Every file in "/room_details" is read as a RoomDetail, including the example records
		// just written above.
		ArrayList<RoomDetail> aRoomDetailListRead = 
				FileUtility.<RoomDetail>getArrayListFromFolder(aContext, "/room_details", RoomDetail.class);
		sortRoomDetailList(aRoomDetailListRead);
	}
	
	/**
	 * The backward scan moves only the first example record it meets, which is the last one in
	 * read order, to index 0. Example: read order [A, Ex, B] becomes [Ex], then the sorted [A, B]
	 * is appended, giving [Ex, A, B].
	 */
	private void sortRoomDetailList(ArrayList<RoomDetail> aRoomDetailListRead)
	{
		// Cleared first so the list holds only this read and not the entries from an earlier load.
		mRoomDetailList.clear();
		for(int aIterator = aRoomDetailListRead.size() - 1; 0 <= aIterator ; aIterator--)
		{
			
			final RoomDetail aRoomDetail = aRoomDetailListRead.get(aIterator);
			if(aRoomDetail.isExampleRoom())
			{
				mRoomDetailList.add(0, aRoomDetail);
				// Removing by index is safe because the loop runs backward, and break stops after
				// the first match.
				aRoomDetailListRead.remove(aIterator);
				break;
			}
		}
		Collections.sort(aRoomDetailListRead);
		mRoomDetailList.addAll(aRoomDetailListRead);
		
	}
	
	/**
	 * Reads each asset file under "ExampleWall/room_details" as a RoomDetail, titles it with the
	 * localized example_wall string and flags it as example. It then writes it to "/room_details"
	 * under the same file name as the asset.
	 */
	private void saveExampleRoomDetail(Context aContext) throws IOException
	{
		AssetManager assManager = aContext.getAssets();
		RoomDetail aExampleRoomDetails = null;
		String srcDirPath = "ExampleWall/room_details";
        String[] filePaths = assManager.list(srcDirPath);
        for(String filePath : filePaths)
        {
        	InputStream aInputStream = assManager.open(srcDirPath + File.separator + filePath);
        	StringBuilder aStringBuilder = new StringBuilder();
        	BufferedReader aBufferedReader = new BufferedReader(new InputStreamReader(aInputStream));
        	Gson aGson = new Gson();
        	aExampleRoomDetails = aGson.fromJson(aBufferedReader, RoomDetail.class);
        	aInputStream.close();
        	
        	aExampleRoomDetails.setmRoomTitle(aContext.getString(R.string.example_wall));
			aExampleRoomDetails.setmIsExampleRoom(true);
			
			FileUtility.saveToExternalStorage(aContext, 
					JsonParser.parseObjectToJsonString(aExampleRoomDetails).getBytes(),
					"/room_details", filePath);
        }
		
	}
	
	/**
	 * Current time in the device's time zone.
	 */
	public static Time getTime()
	{
		final Time aTime = new Time(Time.getCurrentTimezone());
		aTime.setToNow();
		return aTime;
	}
	
	/**
	 * Copies a two-level asset tree: each child of aSrcRootFolder is treated as a folder, and its
	 * files go to dstRootFolderName/<child>. For example, "ExampleWall/rooms/X/f" becomes
	 * "/rooms/X/f". Folders nested deeper than one level are not walked.
	 */
	private void copyExampleRoomFromAssets(Context aContext, String aSrcRootFolder, String dstRootFolderName) throws IOException
	{
		final AssetManager assManager = aContext.getAssets();
		String[] aSubFolderCopyList = assManager.list(aSrcRootFolder);
		for(int aIterator = 0, aScanTo = aSubFolderCopyList.length; 
				aIterator < aScanTo; aIterator++)
		{
			InputStream in = null;
			OutputStream out = null;
			String dstDirPath = FileUtility.getFolderPath(aContext, dstRootFolderName + File.separator + aSubFolderCopyList[aIterator]);
			// A null folder path from FileUtility skips that whole sub-folder.
			if(null == dstDirPath){continue;} 

			FileUtility.createDirectory(dstDirPath);
			String srcDirPath = aSrcRootFolder + File.separator + aSubFolderCopyList[aIterator];
	        String[] filePaths = assManager.list(srcDirPath);
	        for(String filePath : filePaths)
	        {
	        	in = assManager.open(srcDirPath + File.separator + filePath);
	        	try
	        	{
	        		out = new FileOutputStream(dstDirPath + File.separator + filePath);
	        		// The nested finally blocks close the output and then the input even when the
	        		// copy throws, and the exception still reaches the caller.
	        		try
	        		{
	        			copyFile(in, out);
	        			out.flush();
	        		}
	        		finally
	        		{
	        			out.close();
	        			out = null;
	        		}
	        	}
	        	finally
	        	{
	        		in.close();
	        		in = null;
	        	}
	        }
			
		}
		
	}
	/**
	 * Copies in 1 KB chunks until read returns -1; closing both streams is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException 
	{
	    int read = 0;
	    byte[] buffer = new byte[1024];
	    while((read = in.read(buffer)) != -1)
	    {
	      out.write(buffer, 0, read);
	    }
	}
	
	/**
	 * Loads the stored detail by file name, changes only its title and rewrites the same file.
	 * Returns false if the folder path is null, the file can't be read, or the write throws.
	 * mRoomDetailList is not updated.
	 */
	public boolean renameWall(Context aContext, String aFileNameForRename, String nameAfterRename)
	{
		boolean aWallRenameReault = false;
		final String dirPath = FileUtility.getFolderPath(aContext, "/room_details");
		if(null != dirPath)
		{
			final RoomDetail aRoomDetailForRename = (RoomDetail) FileUtility.getObjectFromFile(aContext, dirPath, aFileNameForRename, RoomDetail.class);
			if(null == aRoomDetailForRename){return aWallRenameReault;}
			aRoomDetailForRename.setmRoomTitle(nameAfterRename);
			try 
			{
				FileUtility.saveToExternalStorage(aContext, 
						JsonParser.parseObjectToJsonString(aRoomDetailForRename).getBytes(),
						"/room_details", aFileNameForRename);
				aWallRenameReault = true;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		
		}
		return aWallRenameReault;
	}
	
	/**
	 * Acts on a wall only when its detail file is deleted. It removes the wall from the in-memory
	 * list, deletes its room data folder, and clears the "room_detail" preference if that
	 * preference names the same identifier. A wall whose file delete fails is left untouched.
	 */
	public void deleteSelectedWalls(Context ctx, ArrayList<RoomDetail> aListOfRoomDetailForDelete) 
	{
		for(RoomDetail aRoomDetail : aListOfRoomDetailForDelete)
		{
			boolean isFileDeleted =  FileUtility.deleteFile("/room_details", aRoomDetail.getmRoomIdentifier(), ctx);
			if(isFileDeleted)
			{
				mRoomDetailList.remove(aRoomDetail);
				FileUtility.deleteFolder(ctx, aRoomDetail.getmRoomDataPath());
				//CHECK if deleted wall in pref or not then clear the pref.
				RoomDetail aRoomDetail2 = (RoomDetail) PreferenceManager.getRoomDetailPrefObject(ctx, "room_detail");
				
				if(null != aRoomDetail2)
				{
					String id = aRoomDetail2.getmRoomIdentifier();
					if(null != id && id.equals(aRoomDetail.getmRoomIdentifier()))
					{
						PreferenceManager.clearPrefObject(ctx, "room_detail");
					}
				}
			}
		}
	}
	
	/**
	 * Returns the live list, so changes a caller makes alter the manager's own state.
	 */
	public ArrayList<RoomDetail> getRoomDetailList()
	{
		return mRoomDetailList;
	}

	/**
	 * Returns at once; the room arrives later through mOnRoomLoadedListener, which must be set
	 * first.
	 */
	public void createRoomFromRoomDetail(Context aContext, RoomDetail aRoomDetail)
	{
		LoadRoomTask aLoadRoomTask = new LoadRoomTask(aContext);
		aLoadRoomTask.execute(aRoomDetail);
	}


	/**
	 * Builds a version 3 record whose data path "/rooms/<id>" and file name both come from the
	 * room identifier, so saving the same room again overwrites its detail file. It is also stored
	 * as the "room_detail" preference.
	 */
	private void createAndSaveRoomDetail(Room aRoom,  String aRoomPreviewImagePath, Context aContext) throws IOException
	{
		RoomDetail aRoomDetails = new RoomDetail();
		aRoomDetails.setVersion(3);
		aRoomDetails.setmRoomTitle(aRoom.getTitle());
		aRoomDetails.setmIsExampleRoom(false);
		aRoomDetails.setmProjectToken(aRoom.getProjectToken());
		aRoomDetails.setmRoomDataPath("/rooms/" + aRoom.getRoomIdentifier());
		aRoomDetails.setmRoomIdentifier(aRoom.getRoomIdentifier());
		aRoomDetails.setCreationDate(aRoom.getCreationTime());
		aRoomDetails.setmShouldCheck(false);
		aRoomDetails.setmPreviewImagePath(aRoomPreviewImagePath);
		aRoomDetails.setCategory(aRoom.getDesignCategory());
		FileUtility.saveToExternalStorage(aContext,
				JsonParser.parseObjectToJsonString(aRoomDetails).getBytes(),
				"/room_details", aRoom.getRoomIdentifier());
		
		PreferenceManager.storePrefObject(aContext, "room_detail", aRoomDetails);
		mCurrentSavedRoomDetail = aRoomDetails;
		
	}

	/**
	 * The outcome is reported later through the "room_save_complete" notification, not through a
	 * return value.
	 */
	public void saveRoom(Room aRoom, Context aContext)
	{
		SaveRoomTask aTask = new SaveRoomTask(aContext);
		aTask.execute(aRoom);
	}

	private class LoadRoomTask extends AsyncTask<RoomDetail, Void, Room>
	{
		private final Context mContext;

		
		public LoadRoomTask(Context aContext)
		{
			this.mContext = aContext;
		}

		/**
		 * For each detail, reads "<data path>/<identifier>" with ProjectionAdapter registered for
		 * Projection, since Projection is deserialized through that adapter. Only the result for
		 * the last detail is returned, which is null if that read failed.
		 */
		@Override
		protected Room doInBackground(RoomDetail... aRoomDetails)
		{
			Room aLoadingRoom = null;
			for(RoomDetail roomDetail : aRoomDetails)
			{
				HashMap<Type, JsonDeserializer<Projection>> previewUri = new HashMap<Type, JsonDeserializer<Projection>>();
				previewUri.put(Projection.class, new ProjectionAdapter());
				
				aLoadingRoom = FileUtility.<Room>getObjectFromFile(mContext,
							FileUtility.getFolderPath(mContext, roomDetail.getmRoomDataPath()),
							roomDetail.getmRoomIdentifier(), Room.class, previewUri);
				if(null != aLoadingRoom)
				{
					aLoadingRoom.setTitle(roomDetail.getmRoomTitle());
					if(roomDetail.isExampleRoom()){
						//Example walls always use the default projection rect
						ForegroundProjection fgProjection = aLoadingRoom.getForegroundProjection();
						fgProjection.setDefaultAutomaticProjectionRect();
					}
					// Initialization runs here on the background thread, so the listener receives
					// a ready room.
					aLoadingRoom.initialize(mContext);
				}
			}
			return aLoadingRoom;
		}

		@Override
		protected void onPostExecute(Room result)
		{
			super.onPostExecute(result);
			// Runs on the main thread and calls the listener directly.
			mOnRoomLoadedListener.onRoomReadyToLoad(result);
		}

	}

	private class SaveRoomTask extends AsyncTask<Room, Void, Boolean>
	{
		private Context mContext = null;
		
		public SaveRoomTask(Context aContext)
		{
			mContext = aContext;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			//Show The Progress Dialog
			DialogUtils.showProgress(mContext, mContext.getResources().getString(R.string.saving_wall));
		}

		@Override
		protected Boolean doInBackground(Room... aRooms)
		{
			for(Room aRoomTosave : aRooms)
			{
				final String aRoomIdentifier = aRoomTosave.getRoomIdentifier();
				try {
					//Remove old room data
					FileUtility.deleteFolder(mContext, "/rooms" + File.separator + aRoomIdentifier );

					//Save Wall Data
					aRoomTosave.prepareForSave(mContext);
					HashMap<Type, JsonSerializer<Projection>> previewUri = new HashMap<Type, JsonSerializer<Projection>>();
					previewUri.put(Projection.class, new ProjectionAdapter()); 
					FileUtility.saveToExternalStorage(mContext,
							JsonParser.parseObjectToJsonString(aRoomTosave, previewUri).getBytes(),
							"/rooms/" + aRoomIdentifier, aRoomIdentifier);
					//Save Wall Preview
					String aPath = aRoomTosave.createAndSaveRoomPreviewImage(mContext);
					//Save Wall Detail
					createAndSaveRoomDetail(aRoomTosave, aPath, mContext);
					//Stop after the first room is saved
					return Boolean.TRUE;
				} catch (IOException e) {
					e.printStackTrace();
					
				}
			}
			
			return Boolean.FALSE;
		}

		/**
		 * Sends the result under "save_result" and mCurrentSavedRoomDetail under "saved_room".
		 * After a failure, that detail is whatever an earlier save left.
		 */
		@Override
		protected void onPostExecute(Boolean aIsRoomSaved)
		{
			super.onPostExecute(aIsRoomSaved);
			//Dismiss the Save Progress Dialog
			DialogUtils.dismissProgress();
			final NotificationManager aNotificationManager = NotificationManager.getInstance();
			Bundle aBundle = new Bundle();
			aBundle.putBoolean("save_result", aIsRoomSaved);
			aBundle.putParcelable("saved_room", mCurrentSavedRoomDetail);
			aNotificationManager.notifyObservers("room_save_complete", aBundle);

		}

	}
}
