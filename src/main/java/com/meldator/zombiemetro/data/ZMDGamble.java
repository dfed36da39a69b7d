/*
 * Stores gambles by number, each with a grade-to-percent table, gem and soul prices, and Korean
 * and English texts, and rolls a grade for a given gamble. putData adds an entry under a number
 * that the other methods later look up, and a repeated number replaces the earlier entry. The text
 * getters return Korean when lang is 0 and English for any other value.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.protocol.ZMSerializable;

import java.io.Serializable;
import java.util.HashMap;

public class ZMDGamble extends ZMSerializable{

	private static final long serialVersionUID = 1L;
	
	private final HashMap<Integer, GambleData> rateMap = new HashMap<Integer, GambleData> (); 
	
	
	public void putData(int num, HashMap<Integer, Float> map, int gem, int soul, String titleKo, String titleEn, 
			String sumContentKo, String sumContentEn, String contentKo, String contentEn){
		GambleData data = new GambleData();
		data.gambleMap = map;
		data.gem = gem;
		data.soul = soul;
		data.titleKo = titleKo;
		data.titleEn = titleEn;
		data.sumContentKo = sumContentKo;
		data.sumContentEn = sumContentEn;
		data.contentKo = contentKo;
		data.contentEn = contentEn;
		rateMap.put(num, data);
	}

	public int gambling(int gambleNum){
		GambleData data = rateMap.get(gambleNum);
		// Subtracts each chance in turn from one roll in [0, 100). With {1: 70, 2: 30}, a roll of
		// 80 skips grade 1, leaves 10 and picks grade 2. If the chances sum below the roll,
		// nothing matches and the result stays 0. Keys are tried in HashMap iteration order.
		float rate = (float)(Math.random() * 100);
		int grade = 0;
		for (int key:data.gambleMap.keySet()){
			float gamble = data.gambleMap.get(key); 
			if (rate <= gamble){
				grade = key;
				break;
			} else {
				rate -= gamble;
			}
		}
		
		return grade;
	}
	
	public int getPriceGem(int gambleNum) {
		return rateMap.get(gambleNum).gem;
	}
	
	public int getPriceSoul(int gambleNum){
		return rateMap.get(gambleNum).soul;
	}
	
	public String getName(int gambleNum, int lang) {
		return (lang == 0)?rateMap.get(gambleNum).titleKo:rateMap.get(gambleNum).titleEn;
	}

	public String getContent(int gambleNum, int lang){
		return (lang == 0)?rateMap.get(gambleNum).contentKo:rateMap.get(gambleNum).contentEn;
	}
	
	public String getSumContent(int gambleNum, int lang) {
		return (lang == 0)?rateMap.get(gambleNum).sumContentKo:rateMap.get(gambleNum).sumContentEn;
	}
	
	/**
	 * Record for one gamble entry, filled field by field in putData.
	 */
	private class GambleData implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		int gem;
		int soul;
		String titleKo;
		String titleEn;
		String contentKo;
		String contentEn;
		String sumContentKo;
		String sumContentEn;
		HashMap<Integer, Float> gambleMap;
		
	}
	
}
