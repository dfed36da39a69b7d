/*
 * Holds item-making data indexed by grade and equipment type, loaded once by deserializing
 * data/item.zmd from the app assets. makeItem picks a random type column for a 1-based grade and
 * hands creation to that cell.
 */
package com.meldator.zombiemetro.data;

import android.util.Log;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMItemType;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

import org.cocos2d.nodes.CCDirector;

public class ZMItemMaker extends ZMSerializable {

	public ZMDItemMakeData data[][];
	public static final int TOTAL_GRADE = 15;
	
	private static final long serialVersionUID = 1L;
	private static volatile ZMItemMaker singleton;
	
	public ZMItemMaker(){
		data =  new ZMDItemMakeData[TOTAL_GRADE][ ZMItemType.ACCESSARY.ordinal()+1];
	}
	
	/**
	 * Double-checked locking on the volatile field builds the instance once; a failed read is only
	 * printed, null is returned, and the next call retries.
	 */
	public static final ZMItemMaker instance() {
	
        if ( singleton == null ) {
        	
            synchronized( ZMItemMaker.class ) {
            	
                if ( singleton == null ) {
                    try {
                    	
                    	InputStream in = CCDirector.sharedDirector()
                    			.getActivity().getAssets().open("data/item.zmd");
                    	ObjectInputStream instream = new ObjectInputStream(in);
            			singleton = (ZMItemMaker) instream.readObject();
                    	
            		} catch (OptionalDataException e) {
            			e.printStackTrace();
            		} catch (StreamCorruptedException e) {
            			e.printStackTrace();
            		} catch (ClassNotFoundException e) {
            			e.printStackTrace();
            		} catch (IOException e) {
						e.printStackTrace();
					}
                }
            }
        }
        
        return singleton;
    }
	
	// 아이템을 생성한다.
	public ZMItem makeItem(int grade){
		// Callers pass grades 1 to TOTAL_GRADE, and any other grade indexes outside the table and
		// throws.
		grade -= 1;
		// Math.random() * 10 gives 0 to 9, and the modulo keeps it a valid type column.
		int t = (int) (Math.random() * 10 ) % (ZMItemType.ACCESSARY.ordinal()+1);
		Log.d("ZMItemMaker", "Type : ZMItemType.values()[" + t + "]");
		// Reads the loaded singleton's table rather than this object's, so instance() must have
		// succeeded first.
		return singleton.data[grade][t].makeItem(ZMItemType.values()[t], grade);
	}
}
