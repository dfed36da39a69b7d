/*
 * Template for generating items: fixed effects that are always applied, a pool of variable effects
 * from which a random number is drawn, a base name, a price and a required level. Setup must run
 * first: setFixedCount and setVarCount size the arrays, addFixedRate and addVarRate fill every
 * slot, and setName sets the base name. Then makeItem rolls each effect's value and shuffles the
 * drawn variable effects to the front of the pool. It also prefixes the base name with the name of
 * one drawn effect.
 */
package com.meldator.zombiemetro.data;

import android.util.Log;

import com.meldator.zombiemetro.type.ZMItemEffectType;
import com.meldator.zombiemetro.type.ZMItemType;

import java.io.Serializable;
import java.util.Random;

public class ZMDItemMakeData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public static final String TAG = ZMDItemMakeData.class.getSimpleName();


	/** 고정 옵션 개수*/
	private int fixedTypeCount;
	
	private int needUserLevel;
	
	private int price;
	/** 가변 옵션 최소개수*/
	private int minVarCount;

	/** 가변 옵션 최대개수*/
	private int maxVarCount;

	/** 고정 옵션 확률리스트*/
	private EffectRate[] fixedRate;

	/** 가변 옵션 확률리스트*/
	private EffectRate[] varRate;
	
	/**
	 * Base name, with Korean at index 0 and English at index 1.
	 */
	private String[] name=new String[2];
	
	public void setFixedCount(int fixedCount){
		fixedTypeCount = fixedCount;
		
		fixedRate = new EffectRate[fixedTypeCount];
	}
	
	/**
	 * total sizes the pool, and min and max bound how many pool entries makeItem draws. max must
	 * not exceed total.
	 */
	public void setVarCount(int total, int min, int max){
		varRate = new EffectRate[total];
	
		minVarCount = min;
		maxVarCount = max;
	}
	
	public void addFixedRate(int idx, EffectRate effRate){
		fixedRate[idx] = effRate;
	}
	
	public void addVarRate(int idx, EffectRate effRate){
		varRate[idx] = effRate;
	}
	
	public void setPrice(int price){
		this.price = price;
	}
	
	public int getPrice(){
		return this.price;
	}
	
	/**
	 * index is the last variable slot filled, or -1 when none were drawn.
	 */
	private String[] _makeName(int index){
		// The prefix comes from one of the variable effects drawn into slots 0 to index.
		int effectNameIndex = (int)(Math.random()*(index+1));
		
		// When index is -1 the prefix is empty and the guard skips the array read, leaving just
		// the base name.
		String ko = (index>=0?varRate[effectNameIndex].getNameKo():"")+this.name[0];
		String en = (index>=0?varRate[effectNameIndex].getNameEn():"")+this.name[1];
		
		String[] result = {ko,en};
		
		return result;
	}
	
	public ZMItem makeItem(ZMItemType type, int grade){
		ZMItem item = new ZMItem(type,grade);
		
		for(int i=0; i<fixedTypeCount; i++){
			item.addEffect(fixedRate[i].getType(), fixedRate[i].getValue());
		}
		Random random = new Random();
		// The count is in [min, max], max included.
		int varCount=(minVarCount+random.nextInt(maxVarCount-minVarCount+1));
		
		// Stays -1 when varCount is 0; otherwise it ends as varCount - 1, the last drawn slot.
		int nameIndex = -1;
		for(int i=0; i<varCount; i++){
			// Partial Fisher-Yates shuffle: slot i swaps with a random slot from i to the end, so
			// the first varCount slots hold distinct effects. The swap reorders varRate in place,
			// and the new order carries into later calls.
			int idx = i + random.nextInt(varRate.length - i);
			EffectRate t=varRate[i];
			varRate[i] = varRate[idx];
			varRate[idx] = t;
			nameIndex = i;
			item.addEffect(varRate[i].getType(), varRate[i].getValue());
		}
		item.setName(_makeName(nameIndex));
		item.setPrice(this.price);
		Log.d(TAG, "item: " + item);
		return item;
	}
	
	/**
	 * Reads the lengths of both arrays, so setFixedCount and setVarCount must have run first.
	 */
	public String toString(){
		String string = "dropRate: ";
			string+=" fixedTypeCount: "+fixedTypeCount;
		string+=" fixedRate: ";
		for(int i=0; i<fixedRate.length; i++) string+=fixedRate[i]+", ";
		
		string+=" minVarCount: "+minVarCount;
		string+=" maxVarCount: "+maxVarCount;
		
		string+=" varRate: ";
		for(int i=0; i<varRate.length; i++) string+=varRate[i]+", ";
		
		return string;
	}
	
	public int getNeedUserLevel() {
		return needUserLevel;
	}

	public void setNeedUserLevel(int needUserLevel) {
		this.needUserLevel = needUserLevel;
	}

	public void setName(String nameKo,String nameEn){
		this.name[0]=nameKo;
		this.name[1]=nameEn;
	}
	
	// 효과
	public class EffectRate implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		private String nameKo, nameEn;
		
		private int min, max;
		ZMItemEffectType effectType;
		
		public EffectRate(ZMItemEffectType type, String nameKo, String nameEn, int min, int max){
			this.effectType = type;
			this.min = min;
			this.max = max;
			this.nameKo = nameKo;
			this.nameEn = nameEn;
		}
		
		/**
		 * Effect with no name, whose empty names add no prefix when _makeName picks it.
		 */
		public EffectRate(ZMItemEffectType type, int min, int max){
			this.effectType = type;
			this.min = min;
			this.max = max;
			
			this.nameKo = "";
			this.nameEn = "";
		}
		
		/**
		 * For max above min the result is in [min, max): min 5 and max 10 give 5 to 9. Equal
		 * bounds give min.
		 */
		public int getValue(){
			return min + (int)((max - min) * Math.random());
		}
		
		public ZMItemEffectType getType(){
			return this.effectType;
		}
		
		public String getNameKo(){
			return this.nameKo;
		}
		
		public String getNameEn(){
			return this.nameEn;
		}
		
		public String toString(){
			String string="effType: "+effectType+"  min: "+min+"  max:"+max;
			return string;
		}
	}

}
