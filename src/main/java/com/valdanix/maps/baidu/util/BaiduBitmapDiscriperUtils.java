/*
 * Caches Baidu map BitmapDescriptors by Android resource id in one shared instance, so repeated
 * requests for an id return the same descriptor. add and addAll fill the cache, and clear recycles
 * every cached descriptor before emptying it.
 */
package com.valdanix.maps.baidu.util;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduBitmapDiscriperUtils {

	static BaiduBitmapDiscriperUtils instance = new BaiduBitmapDiscriperUtils();
	
	Map<Integer, BitmapDescriptor> map = new HashMap<Integer, BitmapDescriptor>();

	private BaiduBitmapDiscriperUtils() {

	}

   public static BaiduBitmapDiscriperUtils getInstance() {
	   return instance;
   }
   

   /**
    * On a miss the descriptor is built with fromResource and stored, so a second call with the
    * same id returns the same object.
    */
   public BitmapDescriptor add(int resouce) {
	   BitmapDescriptor bitmap = null;
	   if(map.containsKey(resouce)) {
		   bitmap = map.get(resouce);
	   } else {
		   bitmap = BitmapDescriptorFactory.fromResource(resouce);
		   map.put(resouce,  bitmap);
	   }
	   
	   return bitmap;
   }
   
   public ArrayList<BitmapDescriptor> addAll(List<Integer> resouces ) {
	   ArrayList<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
	   for(Integer res : resouces) {
		   BitmapDescriptor add = add(res);
		   list.add(add);
	   }
	   return list;
   }
   
   public void clear() {
	   //先要回收
	   for(BitmapDescriptor bitmap : map.values()) {
		   if(bitmap != null) {
			   bitmap.recycle();
		   }
	   }
	   // The map is emptied after recycling so a later add builds a new descriptor and never
	   // returns a recycled one.
	   map.clear();
   }
	
	
	

}
