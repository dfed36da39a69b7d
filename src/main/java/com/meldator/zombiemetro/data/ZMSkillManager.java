/*
 * Holds one skill slot per effect type in an array sized by ZMSkillEffectType.MAX_COUNT, loaded
 * once by deserializing data/skill.zmd from the app assets. instance() builds it under a class
 * lock, and getSkill reads a slot by index.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMSkillEffectType;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

import org.cocos2d.nodes.CCDirector;

public class ZMSkillManager extends ZMSerializable {

	private static final long serialVersionUID = 1L;
	
	public ZMSkill skills[]; 
	
    private static volatile ZMSkillManager singleton;
    
    public ZMSkillManager(){
    	skills = new ZMSkill[ZMSkillEffectType.MAX_COUNT];
    }
	
	/**
	 * Load errors are only printed, leaving the singleton null, so the caller gets null and the
	 * next call retries.
	 */
	public static final ZMSkillManager instance() {
	    if ( singleton == null ) {
	        synchronized (ZMSkillManager.class) {
	            if ( singleton == null ) {
	            	try {
	            	InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open("data/skill.zmd");
	            	ObjectInputStream instream = new ObjectInputStream(in);
	            	singleton = (ZMSkillManager) instream.readObject();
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
	
	public ZMSkill getSkill( int idx ){
		// An index outside 0 to MAX_COUNT - 1 throws, and a slot the data never filled returns
		// null.
		return this.skills[idx];
	}
}
