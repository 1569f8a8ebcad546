/*
 * Applies incremental content updates. It sends the saved incremental id, and if the server
 * reports a newer one it walks the returned list of typed entries in order. Depending on type, an
 * entry saves app-version text and fetches an installer file, replaces book and unit rows for a
 * course, replaces one book's units and words, replaces the filter parameter table, saves splash
 * data and fetches its image, or queues downloads. Progress broadcasts step up as entries are
 * processed and finish at 100, after which the new id is saved and a book-unit refresh is
 * broadcast.
 */
package com.norvevel.dictationpupil.en.util;

import android.content.Intent;

import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import dormeTix.http.HttpClient;
import dormeTix.http.HttpEncodingOptions;

import org.json.JSONArray;
import org.json.JSONObject;

class FetchUpdateContentsTask implements Runnable {
	 final ContentUpdater owner;
	FetchUpdateContentsTask(ContentUpdater owner) {
	 this.owner = owner;
	}
	public void run() {
       // When offline, this returns without the refresh broadcast that the other exit paths send.
       if(!AppUtils.isNetworkConnected()){
            return;
       }
       try
       {

        	HttpClient client = new HttpClient();
            StringBuilder content=new StringBuilder();
            content.append("deviceToken=").append(AppUtils.getDeviceId());
            int localVersionId = ExtApplication.application.defaultSp.getInt("local_upd_content_latestid",0);
            content.append("&client_upd_content_latestid=").append(localVersionId);
            HttpEncodingOptions responseEncode=new HttpEncodingOptions("utf8");
            String url="https://content.example/get_dict_upd_content_rs";
            
            client.request(url, "POST", null, content.toString(), responseEncode);

            JSONObject jsonObjectAll = new JSONObject(responseEncode.getText());         
            String serverVersionId = jsonObjectAll.get("upd_content_latestid").toString();
            int versionId = Integer.parseInt(serverVersionId.equals("null")? "0" : serverVersionId);
           
            // When the server id is not newer, including a JSON null read as 0, nothing is applied
            // and no broadcast is sent.
            if(versionId > localVersionId)
            {
                JSONArray UpdContents = jsonObjectAll.getJSONArray("upd_contents");
                // percent accumulates each entry's share. Fixed-share entries add 100/lengthUpd in
                // integer math, such as 33 each for 3 entries, so the loop's total can stop at 99;
                // the broadcast after the loop sends 100.
                float percent=0f;
                int j =0;
                int lengthUpd = UpdContents.length();
                ExtApplication.application.dbHelper.getRTDictBooksDao();
                RuntimeExceptionDao bookUnitDao = ExtApplication.application.dbHelper.getRTDictBookUnitsDao();
                RuntimeExceptionDao wordsDao = ExtApplication.application.dbHelper.getRTDictBookUnitWordsDao();

                RuntimeExceptionDao cfgParamDao = ExtApplication.application.dbHelper.getRTCfgFilterParamDao();
                for(int iUp = 0; iUp < lengthUpd; iUp++)
                {
                    String type = UpdContents.getJSONObject(iUp).getString("type");
                    String parameter = UpdContents.getJSONObject(iUp).getString("parameter");
                    // Saves the parameter text under new_version_information and downloads the
                    // installer file on the file executor, which runs apart from this task.
                    if(type.equals("版本"))
                    {
                        ExtApplication.application.defaultSp.edit().putString("new_version_information",parameter).commit();
                        owner.fetchFile(Constants.DICT_APK_FILENAME);
                        percent=percent+100/lengthUpd;
                        owner.broadcastProgress((int)percent);
                    }
                    else if(type.equals("教材"))
                    {
                       //更新教材
                        content=new StringBuilder();
                        content.append("deviceToken=").append(AppUtils.getDeviceId());
                        content.append("&course=").append(parameter);               
                        responseEncode=new HttpEncodingOptions("utf8");
                        url="https://content.example/get_dict_assign_books";
                        client.request(url, "POST", null, content.toString(), responseEncode);
                        // jsonObjectAll and responseEncode are reused for this second request,
                        // since UpdContents already holds everything needed from the first
                        // response.
                        jsonObjectAll = new JSONObject(responseEncode.getText());
                        
                        JSONArray dictBooksJSONArray = jsonObjectAll.getJSONArray("dict_books");                       
                        JSONArray dictBookUnitsJSONArray = jsonObjectAll.getJSONArray("dict_book_units");
                        
                        int lengthb = dictBooksJSONArray.length();
                        int lengthbu = lengthb+dictBookUnitsJSONArray.length();
                        float percentB=0;
                        
                        for(j=0;j<dictBooksJSONArray.length();j++)
                        {
                            String course = dictBooksJSONArray.getJSONObject(j).getString("course");
                            int bookid = dictBooksJSONArray.getJSONObject(j).getInt("bookid");
                            DataUtil.upsertDictBooks(dictBooksJSONArray.getJSONObject(j));
                            // Each listed book loses all its unit and word rows before units are
                            // re-inserted below. Words are not re-fetched here, so those books
                            // have no words until something like FetchBookUnitWordsTask loads
                            // them.
                            DeleteBuilder bub = bookUnitDao.deleteBuilder();
                            bub.where().eq("course", course).and().eq("bookid", bookid);
                            bub.delete();
                            DeleteBuilder wordsb = wordsDao.deleteBuilder();
                            wordsb.where().eq("course", course).and().eq("bookid", bookid);
                            wordsb.delete();
                            // The integer math runs before the float store. With lengthUpd 2, 2
                            // books and 3 units, lengthbu is 5, so book j=1 gives 50*1/5 = 10 and
                            // unit j=2 gives 50*(2+2)/5 = 40.
                            percentB=100/lengthUpd*j/lengthbu;
                            owner.broadcastProgress((int)(percent+percentB));
                        }  
                        
                        for(j=0;j<dictBookUnitsJSONArray.length();j++)
                        {
                            DataUtil.upsertDictBookUnit(dictBookUnitsJSONArray.getJSONObject(j));
                            percentB=100/lengthUpd*(lengthb+j)/lengthbu;
                            owner.broadcastProgress((int)(percent+percentB));
                        }
                        // Only the last computed share is added to percent, which is 40 in the
                        // example above.
                        percent=percent+percentB;
                    }
                    else if (type.equals("册"))
                    {
                    	//更新字典
                    	float percentW=0;
                        content=new StringBuilder();
                        content.append("deviceToken=").append(AppUtils.getDeviceId());
                        // Expects course_bookid. With fewer than two parts the entry is skipped,
                        // and a non-numeric book id throws NumberFormatException into the catch.
                        String[] parameters =parameter.split("_");
                        if (parameters.length>1)
                        {
                            String paramCourse = parameters[0];
                            int paramBookid = Integer.parseInt(parameters[1]);
                            content.append("&course=").append(paramCourse);
                            content.append("&bookid=").append(paramBookid);
                            responseEncode=new HttpEncodingOptions("utf8");
                            url="https://content.example/get_dict_assign_book_unit_words";
                            client.request(url, "POST", null, content.toString(), responseEncode);
                            jsonObjectAll = new JSONObject(responseEncode.getText());
                            JSONArray dictBooksJSONArray = jsonObjectAll.getJSONArray("dict_books");
                            JSONArray dictBookUnitsJSONArray = jsonObjectAll.getJSONArray("dict_book_units");
                            JSONArray dictBookUnitWordsJSONArray = jsonObjectAll.getJSONArray("dict_book_unit_words");
                            
                            // Clears the book's units and words before upserting, so rows missing
                            // from the response are removed.
                            DeleteBuilder bub = bookUnitDao.deleteBuilder();
                            bub.where().eq("course", paramCourse).and().eq("bookid", paramBookid);
                            bub.delete();
                            DeleteBuilder wordsb = wordsDao.deleteBuilder();
                            wordsb.where().eq("course", paramCourse).and().eq("bookid", paramBookid);
                            wordsb.delete();


                            
                            int lengthb = dictBooksJSONArray.length();
                            int lengthbu = lengthb+dictBookUnitsJSONArray.length();
                            int lengthbw = lengthbu + dictBookUnitWordsJSONArray.length();
                            
                            for (j=0;j<dictBooksJSONArray.length();j++)
                            {
                            	DataUtil.upsertDictBooks(dictBooksJSONArray.getJSONObject(j));
                            	// j restarts at 0 in each of these loops, so each share comes from
                            	// that loop's own index over the combined count of books, units
                            	// and words. The last value is then added into percent.
                            	percentW=100/lengthUpd*j/lengthbw;
                            	owner.broadcastProgress((int)(percent+percentW));
                            }
                            percent=percent+percentW;
                            for(j=0;j<dictBookUnitsJSONArray.length();j++)
                            {
                            	DataUtil.upsertDictBookUnit(dictBookUnitsJSONArray.getJSONObject(j));
                            	percentW=100/lengthUpd*j/lengthbw;
                            	owner.broadcastProgress((int)(percent+percentW));
                            }
                            percent=percent+percentW;
                            for(j=0;j<dictBookUnitWordsJSONArray.length();j++)
                            {
                            	DataUtil.upsertDataUnitWords(dictBookUnitWordsJSONArray.getJSONObject(j));
                            	percentW=100/lengthUpd*j/lengthbw;
                            	owner.broadcastProgress((int)(percent+percentW));
                            }
                            percent=percent+percentW;
                        }
                    }
                    else if (type.equals("分类及HOT"))
                    {
                    	responseEncode=new HttpEncodingOptions("utf8");
                    	url="https://content.example/get_dict_cfgparam";
                    	client.request(url, "POST", null, "", responseEncode);
                    	// This endpoint's response is parsed as a bare JSON array, not an object.
                    	JSONArray jsonArrayCfgParam = new JSONArray(responseEncode.getText());
                    	int length = jsonArrayCfgParam.length();
                    	
                    	// An empty array keeps the existing parameters instead of clearing the
                    	// table.
                    	if(length > 0) {
                    		DeleteBuilder cpb = cfgParamDao.deleteBuilder();
                    		cpb.delete();
                    	}
                    	
                    	for (j=0;j<length;j++)
                        {
                            DataUtil.upsertCfgParam(jsonArrayCfgParam.getJSONObject(j));
                            // This is float division: lengthUpd 2 with 4 parameters adds 12.5
                            // each, 50 in total.
                            percent = percent + 100f/lengthUpd/length;
                            owner.broadcastProgress((int)percent);
                        }
                    	ExtApplication.application.getApplicationContext().sendBroadcast(new Intent("broadcast_refresh_cfg_filter_param"));
                    }
                    else if(type.equals("闪页"))
                    {

                        // Stores the parameter text under ad_expire_day and fetches the image on
                        // the file executor.
                        ExtApplication.application.defaultSp.edit().putString("ad_expire_day",parameter).commit();
                        owner.fetchFile("ad.png");
                        percent = percent + 100/lengthUpd;
                        owner.broadcastProgress((int)percent);
                    }
                    else if(type.equals("MP3"))
                    {
                        // Comma-separated paths, each queued with course "" and book id -1.
                        // enqueueDownload drops duplicates and does nothing when offline.
                        String[] parameters =parameter.split(",");
                        if(parameters.length>=1)
                        {
                            for(int iP = 0;iP < parameters.length;iP++)
                            {
                                owner.enqueueDownload(parameters[iP],"",-1);
                            }
                        }
                        // The download tasks go onto the serial executor that is running this
                        // task, so they start only after this whole update finishes.
                        owner.dispatchPendingDownloads();

                        percent = percent + 100/lengthUpd;
                        owner.broadcastProgress((int)percent);
                    }
                }

                owner.broadcastProgress(100);
                if(versionId > localVersionId) {
                    // The id is saved only after every entry succeeded, so a failure mid-list
                    // makes the next run request the same updates again.
                    ExtApplication.application.defaultSp.edit().putInt("local_upd_content_latestid",versionId).commit();
                }
                Intent intent = new Intent("broadcast_refresh_book_unit");
                ExtApplication.application.getApplicationContext().sendBroadcast(intent);
            }

       }
       catch (Exception ex)
       {
           ex.printStackTrace();
           // Listeners still get a refresh and can reload whatever was written before the failure.
           Intent intent = new Intent("broadcast_refresh_book_unit");
           ExtApplication.application.getApplicationContext().sendBroadcast(intent);
       }
	}
}
