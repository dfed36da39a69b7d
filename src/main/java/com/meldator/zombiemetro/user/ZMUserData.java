/*
 * Holds one player's saved progress and belongings: cleared chapter and stage counters, soul
 * currency, owned and current weapons and towers, a bag of items whose usable size depends on bags
 * bought, equipped items, skill slots, timed buffs and a per-stage star map. The constructor calls
 * reset(), so every new instance starts with a rifle, an aggressor tower and a potion item holding
 * 3. Adding an owned weapon or tower rebuilds the matching current array, sorted by the required
 * user level that ZMDataManager reports. The item methods share ownItems, and they keep the
 * separate potion and resurrection counters in step with the matching bag entries.
 */
package com.meldator.zombiemetro.user;

import android.util.Log;

import com.meldator.zombiemetro.data.ZMDCashItem;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.data.ZMSkill;
import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMItemEffectType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMSkillEffectType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMType;
import com.meldator.zombiemetro.type.ZMWindowType;

import java.util.ArrayList;
import java.util.HashMap;

public class ZMUserData extends ZMSerializable {
	private static final long serialVersionUID = 3884137780728453315L;
	public static final int kMaxBagCnt = 3;
	public static final int kMaxEquipCnt = 6;
	/**
	 * Read from ZMDataManager when this class is initialized, so the data manager must be able to
	 * answer before ZMUserData is first touched; the current weapon and tower arrays take their
	 * lengths from these two values.
	 */
	public static final int kMaxWeaponCnt = ZMDataManager.instance().getGunListSize();
	public static final int kMaxTowerCnt = ZMDataManager.instance().getTowerListSize();
	public static final int kMaxInvenCnt = 12;
	public static final int kMAX_PURCHASE_SKILLS_ITEM = 2;
	public static final int kMAX_PURCHASE_BAGS_ITEM = 2;
	public static final int kMAX_EQUIP_GUNS = 2;
	public static final int kMAX_EQUIP_TOWERS = 4;
	/**
	 * Caps skillCount; the skills array always has four entries, but equipSkill(skill),
	 * getSkillEffect and isSkillFull only look at the first skillCount of them.
	 */
	private static final int kMAX_SKILL_SLOT = 4;
	
	private int clearChapter = 0;
	private int clearStage = 0;
	private int playingTime = 0;
	private int totalClearStage = 0;
	/**
	 * One bag gives 12 usable item slots through getInvenCount; addBagCount raises this to at most
	 * kMaxBagCnt.
	 */
	private int bagCount = 1;
	private int skillCount = 2;
	
	/**
	 * Incremented together with skillCount and bagCount, so from the starting counts two purchases
	 * each reach the kMAX_PURCHASE_* limits that the isAll*Purchased checks compare against.
	 */
	private int	purchasedSkillItem = 0;
	private int purchasedBagItem = 0;
	
	private ZMGunType[] selectedWeaponList;
	private ZMTowerType[] selectedTowerList;
	
	private ZMItem[] ownItems;
	private ZMItem[] equipItems;
	private ZMSkill[] skills = new ZMSkill[kMAX_SKILL_SLOT];
	
	private int score;
	private int userLevel;
	private int userExp;
	private int ownSoul;
	private int potionCount;
	private int resurrectionItemCnt;
	/**
	 * Multiplies experience gains in addUserExp; removeBuf puts both rates back to 1 when a buff
	 * ends.
	 */
	private float expRate = 1.f;
	private float dropRate = 1.f;
	
	private ZMTowerType[] currTowerList;
	private ZMGunType[] currWeaponList;
	
	private ArrayList<ZMTowerType> ownTowerList;
	private ArrayList<ZMWindowType> ownWindowList;
	private ArrayList<ZMGunType> ownWeaponList;
	
	/**
	 * Best star value per stage, keyed by the "chapter_stage" strings from getStageKey.
	 */
	private HashMap<String, Float> starMap;
	/**
	 * Remaining time per active buff type; a missing key means the buff is not active.
	 */
	private HashMap<ZMItemType, Float> bufTimeList;

	private ZMWindowType ownWindow;
	
	public ZMUserData() {
		reset();
	}
	
	public final int getClearChapter() {
		return clearChapter;
	}

	public final void setClearChapter(int clearChapter) {
		// Only raises the value, so replaying an earlier chapter never lowers progress.
		if ( this.clearChapter < clearChapter )
			this.clearChapter = clearChapter;
	}

	public final int getClearStage() {
		return clearStage;
	}

	public final void setClearStage(int clearStage) {
		// Counts at most one new clear per call, and only while the total is behind the position
		// chapter*8+stage. Example: clearChapter 1 and stage 3 give 11, so a total of 10 becomes
		// 11, and a second identical call does nothing.
		if ( totalClearStage < ( clearChapter * 8 ) + clearStage ) {
			this.clearStage = clearStage;
			totalClearStage++;
		}
	}
	
	public final int getTotalClearStages() {
		return totalClearStage;
	}

	public final ZMGunType[] getCurrWeaponList() {
		return currWeaponList;
	}
	
	/**
	 * The index is not range-checked, so a value outside 0..kMaxWeaponCnt-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void setCurrWeapon(int idx, ZMGunType type) {
		currWeaponList[idx] = type;
	}

	public final ZMTowerType[] getCurrTowerList() {
		return currTowerList;
	}
	
	public final ZMGunType[] getSelectedWeaponList() {
		return selectedWeaponList;
	}
	
	public final ZMTowerType[] getSelectedTowerList() {
		return selectedTowerList;
	}

	public final void setCurrTower(int idx, ZMTowerType type) {
		currTowerList[idx] = type;
	}

	public final int getOwnSoul() {
		return ownSoul;
	}

	public final void obtainSoul(int amount) {
		ownSoul += amount;
	}
	
	public final void setOwnSoul(int totalSoul) {
		ownSoul = totalSoul;
	}
	
	public int getWeaponNumber(){
		return  ownWeaponList.size();
	}
	
	public int getTowerNumber(){
		return  ownTowerList.size();
	}
	
	public final void consumeSoul(int amount) {
		// Throws an AssertionError rather than clamping, and leaves ownSoul unchanged. Example:
		// with 50 souls, spending 80 gives -30 and throws.
		if ( ( ownSoul - amount ) < 0 ) {
			throw new AssertionError("insufficient soul");
		}
		ownSoul -= amount;
	}
	
	public final void addOwnWeapon(ZMGunType gun) {
		ownWeaponList.add(gun);
		
		addCurrentWeapon(gun);
	}
	
	/**
	 * Typed on ZMType so both the gun and the tower arrays can share one swap.
	 */
	static void swap(ZMType[] array, int i, int j) {
		ZMType temp;
		
		temp = array[i];
		array[i] = array[j];
		array[j] = temp;
	}
	
	// Rebuilds the current weapon list from the owned weapons, highest required level first
	private void addCurrentWeapon(ZMGunType gun) {
		int i;
		
		// Copies the owned guns in order and pads the remaining slots with NONE; owned guns past
		// kMaxWeaponCnt are not copied.
		for ( i = 0; i < kMaxWeaponCnt; i++ ) {
			if(i < ownWeaponList.size()){
				currWeaponList[i] = ownWeaponList.get(i);
			} else currWeaponList[i] = ZMGunType.NONE;
		}
		
		// Exchange sort in descending order: for each i, any later non-NONE entry needing a higher
		// level is swapped in. Example: levels [1,5,3] become [5,1,3] while i is 0, then [5,3,1]
		// while i is 1.
		for ( i = 0; i < kMaxWeaponCnt; i++ ) {
			for ( int j = i; j < kMaxWeaponCnt; j++ ) {
				if ( ( currWeaponList[j] != ZMGunType.NONE ) &&
						ZMDataManager.instance().getGun(currWeaponList[i]).getNeedUserLevel() <
						ZMDataManager.instance().getGun(currWeaponList[j]).getNeedUserLevel() )
				{
					swap(currWeaponList, i, j);
				}
			}
		}
	}
	
	public final ZMGunType getOwnWeponWithBaseWeapon(ZMGunType gunType) {
		for (ZMGunType iter : ownWeaponList){
			Log.d("DEBUG", "ownWeapon: "+iter.ordinal()+"  ownBase: "+iter.getBaseType().ordinal());
			// Matches on the owned gun's base type, so asking for a base gun returns the first
			// owned gun derived from it, or NONE if there is none.
			if(gunType.ordinal() == iter.getBaseType().ordinal())
				return iter;
		}
		
		return ZMGunType.NONE;
	}
	
	public final void addOwnTower(ZMTowerType tower) {
		ownTowerList.add(tower);
		
		addCurrentTower(tower);
	}
	
	/**
	 * Follows the same copy, pad and descending-level sort as addCurrentWeapon, applied to towers
	 * and kMaxTowerCnt.
	 */
	private void addCurrentTower(ZMTowerType tower) {
		int i;
	
		for ( i = 0; i < kMaxTowerCnt; i++ ) {
			if(i < ownTowerList.size()){
				currTowerList[i] = ownTowerList.get(i);
			} else currTowerList[i] = ZMTowerType.NONE;
		}
		
		for ( i = 0; i < kMaxTowerCnt; i++ ) {
			for ( int j = i; j < kMaxTowerCnt; j++ ) {
				if ( ( currTowerList[j] != ZMTowerType.NONE ) &&
						ZMDataManager.instance().getTower(currTowerList[i]).getNeedUserLevel() <
						ZMDataManager.instance().getTower(currTowerList[j]).getNeedUserLevel() )
				{
					swap(currTowerList, i, j);
				}
			}
		}
	}
	
	public void setSelectedWeaponList( ZMGunType[] selectedGunList){
		// No copy is made: the caller's array is reordered in place and then kept as the selected
		// list.
		ZMGunType[] tmpWeaponList = selectedGunList;
		// With two slots this single pass moves a leading NONE behind the other entry, so [NONE,
		// X] becomes [X, NONE].
		for(int i = 0; i<kMAX_EQUIP_GUNS; i++){
			if(tmpWeaponList[i] == ZMGunType.NONE){
				if(i+1 < kMAX_EQUIP_GUNS){
					swap(tmpWeaponList, i, i+1);
				}
			}
		}
		selectedWeaponList = tmpWeaponList;
	}
	
	public void setSelectedTowerList( ZMTowerType[] selectedTowerList){
		ZMTowerType[] tmpTowerList = selectedTowerList;
		int i,j;
		// A NONE swapped rightward is checked again at the next index, so it can travel several
		// steps in one pass: [NONE,A,B,C] becomes [A,B,C,NONE].
		for(i = 0; i<kMAX_EQUIP_TOWERS; i++){
			if(tmpTowerList[i] == ZMTowerType.NONE){
				if(i+1 < kMAX_EQUIP_TOWERS){
					swap(tmpTowerList, i, i+1);
				}
			}
		}
		// Then orders the towers by ascending getKind(); only non-NONE entries are taken as
		// candidates to move forward.
		for(i = 0; i < kMAX_EQUIP_TOWERS; i++){
			for(j = i; j <kMAX_EQUIP_TOWERS; j++){
				if ( ( tmpTowerList[j].ordinal() !=  ZMTowerType.NONE.ordinal() ) &&
						tmpTowerList[i].getKind() > tmpTowerList[j].getKind() )
				{
					swap(tmpTowerList, i, j);
				}
			}
		}
		this.selectedTowerList = tmpTowerList;
	}
	
	public final ZMTowerType getOwnTowerWithBaseTower(ZMTowerType towerType) {
		for (ZMTowerType iter : ownTowerList){
			if(towerType.ordinal() == iter.getBaseType().ordinal()){
				return iter;
			}
		}
		return ZMTowerType.NONE;
	}

	public int getPlayingTime() {
		return playingTime;
	}

	/**
	 * The long is added to an int field; Java's compound assignment narrows the sum back to int
	 * implicitly.
	 */
	public void addPlayingTime(long playingTime) {
		this.playingTime += playingTime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getBagCount() {
		return bagCount;
	}

	public int getSkillCount() {
		return skillCount;
	}

	public int getPurchasedSkillItemIdx() {
		return purchasedSkillItem;
	}
	
	public int getPurchasedBagItemIdx() {
		return purchasedBagItem;
	}
	
	/**
	 * Starting from one bag, two successful calls reach kMaxBagCnt; further calls return false and
	 * change nothing.
	 */
	public boolean addBagCount() {
		if ( bagCount < kMaxBagCnt ) {
			bagCount++;
			
			purchasedBagItem ++;
			
			return true;
		}
		
		return false;
	}
	
	public boolean addSkillCount() {
		if ( skillCount < kMAX_SKILL_SLOT ) {
			skillCount++;
			
			purchasedSkillItem ++;
			return true;
		}
		
		return false;
	}
	
	/**
	 * The equip slot is the item type's ordinal, and the method returns the slot it used. An
	 * accessory falls through to the next slot when its own slot is taken. It returns -1 when the
	 * bag slot is empty or no slot is free, and the item then stays in the bag.
	 */
	public int equipItem(int srcIdx) {
		int destIdx;
		
		if ( ownItems[srcIdx] == null ) {
			return -1;
		}
		
		destIdx = ownItems[srcIdx].getType().ordinal();
		
		if ( equipItems[destIdx] == null ) {
			equipItems[destIdx] = ownItems[srcIdx];
			
			ownItems[srcIdx] = null;
		} else {
			if ( destIdx == ZMItemType.ACCESSARY.ordinal() ) {
				if ( equipItems[destIdx + 1] == null ) {
					equipItems[destIdx + 1] = ownItems[srcIdx];

					ownItems[srcIdx] = null;

					return destIdx + 1;
				}
			}
			
			return -1;
		}
		
		return destIdx;
	}
	
	public int equipOffItem(int srcIdx) {
		int destIdx;
		
		// The equip slot is cleared only after addOwnItem finds room, so with a full bag the item
		// stays equipped and -1 is returned.
		destIdx = addOwnItem(equipItems[srcIdx]);
		
		if ( destIdx >= 0 )
			equipItems[srcIdx] = null;
		
		return destIdx;
	}
	
	public ZMItem getEquipItem(int idx) {
		return equipItems[idx];
	}
	
	public ZMItem[] getEquipItems() {
		return equipItems;
	}
	
	public int getInvenCount() {
		// ownItems is always allocated for all bags (36 slots), and this count limits which prefix
		// of it the bag scans treat as usable.
		return bagCount * kMaxInvenCnt;
	}
	
	public float getEquipEffect(ZMItemEffectType effectType) {
		float value = 0.f;
		
		// Sums the effect over all six equip slots, including both accessory slots.
		for ( int i = 0; i < kMaxEquipCnt; i++ ) {
			if ( equipItems[i] != null )
				value += equipItems[i].getEffect(effectType);
		}
		
		return value;
	}
	
	public int addOwnItem(ZMItem item) {
		if ( item == null ) return -1;

		// Cash items stack into an existing entry instead of taking a new slot. Drop buffs stack
		// only when the drop rates match exactly, exp buffs only when the exp rates match, and
		// resurrection items always. Example: an exp buff at 1.5 with count 2, plus another at 1.5
		// with count 3, becomes count 5 at the same index. One at 2.0 takes a free slot.
		if ( item.getType() == ZMItemType.CASH_BUF_DROP ) {
			
			for ( int i = 0; i < getInvenCount(); i++ ) {
				if ( ownItems[i] != null && ownItems[i].getType() == ZMItemType.CASH_BUF_DROP ) {
					if ( ownItems[i].getDropRate() == item.getDropRate() ) {
						ownItems[i].setItemCount(ownItems[i].getItemCount() + item.getItemCount());
						return i;
					}
				}
			}
		} else if ( item.getType() == ZMItemType.CASH_BUF_EXP ) {
			
			for ( int i = 0; i < getInvenCount(); i++ ) {
				if ( ownItems[i] != null && ownItems[i].getType() == ZMItemType.CASH_BUF_EXP ) {
					if ( ownItems[i].getExpRate() == item.getExpRate() ) {
						ownItems[i].setItemCount(ownItems[i].getItemCount() + item.getItemCount());
						return i;
					}
				}
			}
		} else if ( item.getType() == ZMItemType.CASH_RESURRECTION ) {
			
			for ( int i = 0; i < getInvenCount(); i++ ) {
				if ( ownItems[i] != null && ownItems[i].getType() == ZMItemType.CASH_RESURRECTION ) {
					ownItems[i].setItemCount(ownItems[i].getItemCount() + item.getItemCount());
					resurrectionItemCnt += item.getItemCount();
					return i;
				}
			}
		}
		
		// Anything that did not stack goes into the first empty usable slot; -1 means the bag is
		// full and the item was not stored.
		for ( int i = 0; i < getInvenCount(); i++ ) {
			if ( ownItems[i] == null ) {
				ownItems[i] = item;
				if ( item.getType() == ZMItemType.CASH_RESURRECTION )
					resurrectionItemCnt += item.getItemCount();
				return i;
			}
		}
		
		return -1;
	}
	
	public ZMItem getOwnItem(int idx) {
		return ownItems[idx];
	}
	
	public void moveOwnItem(int srcIdx, int destIdx) {
		ZMItem tItem;

		// Only destIdx is checked against the usable size. The two entries are swapped, so
		// dropping onto an occupied slot exchanges the items.
		if ( destIdx < getInvenCount() ) {
			tItem = ownItems[destIdx];
			ownItems[destIdx] = ownItems[srcIdx];
			ownItems[srcIdx] = tItem;
		}
	}
	
	public void sellOwnItem(int idx) {
		if ( ownItems[idx] != null ) {
			// Selling credits the item's price to souls; an empty slot changes nothing.
			ownSoul += ownItems[idx].getPrice();
			ownItems[idx] = null;
		}
	}
	
	public boolean equipSkill(int idx, ZMSkill skill) {
		// Fills the given slot only when it is empty. Unlike equipSkill(skill), it checks neither
		// skillCount nor duplicate types.
		if ( skills[idx] == null ) {
			skills[idx] = skill;
		} else {
			return false;
		}
		return true;
	}
	
	public int equipSkill(ZMSkill skill) {
		// First rejects a skill whose type is already equipped in the active slots, then takes the
		// first empty active slot. It returns that index, or -1 on a duplicate or when every
		// active slot is full.
		for ( int i = 0; i < skillCount; i++ ) {
			if ( skills[i] != null && skills[i].getType().ordinal() == skill.getType().ordinal())
				return -1;
		}
		
		for ( int i = 0; i < skillCount; i++ ) {
			if ( skills[i] == null ) {
				skills[i] = skill;
				return i;
			}
		}
		
		return -1;
	}
	
	public void equipOffSkill(int idx) {
		skills[idx] = null;
	}
	
	public ZMSkill getSkill(int idx) {
		return skills[idx];
	}
	
	public float getSkillEffect(ZMSkillEffectType effectType) {
		for ( int i = 0; i < skillCount; i++ ) {
			// A skill matches an effect when the ordinal of its type equals the ordinal of the
			// effect type. The first match's value is returned, and 0 when nothing matches.
			if ( skills[i] != null && skills[i].getType().ordinal() == effectType.ordinal() ) {
				return skills[i].getValue();
			}
		}

		return 0;
	}
	
	public boolean hasResurrection() {
		// Scans the whole 36-slot array, not only the usable prefix from getInvenCount.
		for ( int i = 0; i < ownItems.length; i++ ) {
			if ( ownItems[i] != null && ownItems[i].getType() == ZMItemType.CASH_RESURRECTION ) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasBuf() {
		return bufTimeList.containsKey(ZMItemType.CASH_BUF_EXP) || bufTimeList.containsKey(ZMItemType.CASH_BUF_DROP);
	}
	
	public void setBufTime(ZMItemType type, float time) {
		// A time of zero or less ends the buff and resets its rate; otherwise the remaining time
		// is replaced.
		if ( time <= 0 ) {
			removeBuf(type);
		} else {
			if ( bufTimeList.containsKey(type) )
				bufTimeList.remove(type);
			bufTimeList.put(type, time);
		}
	}
	
	public float getBufTime(ZMItemType type) {
		return bufTimeList.containsKey(type) ? bufTimeList.get(type) : 0;
	}
	
	public void removeBuf(ZMItemType type) {
		if ( type == ZMItemType.CASH_BUF_EXP )
			setExpRate(1.f);
		else if ( type == ZMItemType.CASH_BUF_DROP )
			setDropRate(1.f);
		
		bufTimeList.remove(type);
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}
	
	public int getUserExp() {
		return userExp;
	}
	
	public int addUserExp(int userExp) {
		// The bonus is applied to the gain, and the float sum is truncated. Example: 100 exp plus
		// a gain of 15 at rate 1.5 gives 122.5, stored as 122.
		this.userExp = (int)(this.userExp + userExp * getExpRate());
		return getUserExp();
	}

	public void setUserExp(int exp) {
		userExp = exp;
	}
	
	public float getExpRate() {
		return expRate;
	}
	
	public void setExpRate(float expRate) {
		this.expRate = expRate;
	}
	
	public float getDropRate() {
		return dropRate;
	}
	
	public void setDropRate(float dropRate) {
		this.dropRate = dropRate;
	}

	private String getStageKey(int chapter, int stage) {
		// Chapter 3, stage 2 gives the key "3_2".
		String key = Integer.toString(chapter) + "_" + Integer.toString(stage);
		
		return key;
	}
	
	public void obtainStar(int chapter, int stage, float star) {
		String key = getStageKey(chapter, stage);
		
		if ( starMap.containsKey(key) ) {
			// Keeps the best star value for each stage; a lower result never overwrites a higher
			// one.
			if ( star > starMap.get(key) ) {
				starMap.put(getStageKey(chapter, stage), star);
			}
		} else {
			starMap.put(getStageKey(chapter, stage), star);
		}
	}
	
	public float getStarCount(int chapter) {
		float cnt = 0;
		
		// Sums stages 0 to 6 of the chapter; stages without an entry add nothing.
		for ( int i = 0; i < 7; i++ ) {
			String key = getStageKey(chapter, i);
			
			if ( starMap.containsKey(key) ) {
				cnt += starMap.get(key);
			}
		}
		
		return cnt;
	}

	public float getStarCount(int chapter, int stage) {
		float cnt = 0;
		String key = getStageKey(chapter, stage);
		
		if ( starMap.containsKey(key) )
			cnt = starMap.get(getStageKey(chapter, stage));
		
		return cnt;
	}
	
	public float getAllStarCount() {
		float cnt = 0;
		
		/* 챕터 14개 */
		for ( int i = 0; i < 2 * 7; i++ ) {
			/* 챕터 내 스테이지 0 ~ 6 */
			for ( int j = 0; j < 7; j++ ) {
				String key = getStageKey(i, j);
				
				if ( starMap.containsKey(key) ) {
					cnt += starMap.get(key);
				}
			}
		}
		
		return cnt;
	}
	
	public boolean isBagFull(ZMItem[] currSelectedItem) {
		// Checks whether the up to two selected purchases would fit. Each null selection, and each
		// selection that would stack onto an owned entry, lowers the need from 2. The bag counts
		// as full when the need exceeds the free usable slots.
		int needSpaceCount = kMAX_PURCHASE_SKILLS_ITEM;
		int bagSpaceCount = 0;
		
		// With nothing selected, the bag counts as full only when no usable slot is empty.
		if ( currSelectedItem[0] == null && currSelectedItem[1] == null ) {
			for ( int i = 0; i < getInvenCount(); i++ ) {
				if ( ownItems[i] == null ) {
					return false;
				}
			}
			return true;
		}
		
		for ( int i = 0; i < kMAX_PURCHASE_SKILLS_ITEM; i++ ) {
			if ( currSelectedItem[i] == null) {
				needSpaceCount --;
				continue;
			}
			for ( int j = 0; j < getInvenCount(); j++ ) {
				if ( ownItems[j] != null && ownItems[j].getType() == currSelectedItem[i].getType() ) {
					// Same stacking rules as addOwnItem, with potions also treated as stackable.
					// Example: one exp buff at a rate already owned, and nothing else selected,
					// needs 0 slots, so even a full bag reports false.
					if ( ownItems[j].getType() == ZMItemType.CASH_BUF_DROP ) {
						if ( ownItems[j].getDropRate() == currSelectedItem[i].getDropRate() ) {
							needSpaceCount --;
							break;
						}
					} else if ( ownItems[j].getType() == ZMItemType.CASH_BUF_EXP ) {
						if ( ownItems[j].getExpRate() == currSelectedItem[i].getExpRate() ) {
							needSpaceCount --;
							break;
						}
					} else if ( ownItems[j].getType() == ZMItemType.CASH_RESURRECTION ) {
						needSpaceCount --;
						break;
					} else if ( ownItems[j].getType() == ZMItemType.POTION ) {
						needSpaceCount --;
						break;
					}
				}
			}
		}

		for ( int j = 0; j < getInvenCount(); j++ ) {
			if ( ownItems[j] == null )
				bagSpaceCount++;
		}
		
		if ( needSpaceCount > bagSpaceCount )
			return true;
		
		return false;
	}
	
	public boolean isSkillFull() {
		// Only the first skillCount slots count, so locked slots never make this false.
		for ( int i = 0; i < skillCount; i++ ) {
			if ( skills[i] == null ) {
				return false;
			}
		}
		
		return true;
	}
	
	public boolean isAllBagsPurchased() {
		if ( purchasedBagItem == kMAX_PURCHASE_BAGS_ITEM )
			return true;
		
		return false;
	}
	
	public boolean isAllSkillPurchased() {
		if ( purchasedSkillItem == kMAX_PURCHASE_SKILLS_ITEM )
			return true;
		
		return false;
	}
	
	public void setWindowType(ZMWindowType windowType){
		ownWindow = windowType;
	}
	
	public ZMWindowType getWindowType(){
		return ownWindow;
	}
	
	public void setPotion(int count) {
		// When a potion entry exists, its count and potionCount are overwritten together.
		for ( int i = 0; i < getInvenCount(); i++ ) {
			if ( ownItems[i] != null && ownItems[i].getType() == ZMItemType.POTION ) {
				ownItems[i].setItemCount(count);
				potionCount = count;
				return;
			}
		}
		
		// Otherwise a potion is built with both names from the cash item data at (11, 0) and
		// stored through addOwnItem. potionCount is set even if addOwnItem returns -1.
		ZMDCashItem cashPotion = ZMDataManager.instance().getCashItem(11, 0);
		String[] cashPotionName = new String[2];
		cashPotionName[0] = cashPotion.getName(0);
		cashPotionName[1] = cashPotion.getName(1);
		ZMItem potion = new ZMItem(ZMItemType.POTION, cashPotionName, (float) count);
		addOwnItem(potion);
		potionCount = count;
	}
	
	public int getPotionCnt() {
		return potionCount;
	}
	
	public int getResurrectionCnt() {
		return resurrectionItemCnt;
	}
	
	public void setResurrectionCnt(int count) {
		// A count of 0 removes the resurrection entry. When no entry exists, neither the bag nor
		// resurrectionItemCnt changes.
		for ( int i = 0; i < getInvenCount(); i++ ) {
			if ( ownItems[i] != null && ownItems[i].getType() == ZMItemType.CASH_RESURRECTION ) {
				if ( count == 0 )
					ownItems[i] = null;
				else
					ownItems[i].setItemCount(count);
				resurrectionItemCnt = count;
				return;
			}
		}
	}
	
	public void setCashItemCount(int cashItemIdx, int count) {
		// Works by bag index; a zero count empties the slot, and any other count overwrites the
		// stored count.
		if ( count == 0 )
			ownItems[cashItemIdx] = null;
		else
			ownItems[cashItemIdx].setItemCount(count);
	}
	
	public int getCashItemIdx(ZMItemType itemType, float rate ) {
		int idx = -1;
		
		// Returns the first entry of the type whose rate matches exactly. Drop buffs compare the
		// drop rate, and every other type compares the exp rate; -1 means no match.
		for ( int i = 0; i < ownItems.length; i++ ) {
			if (  ownItems[i] != null ) {
				if ( ownItems[i].getType() == itemType ) {
					if ( itemType == ZMItemType.CASH_BUF_DROP) {
						if ( ownItems[i].getDropRate() == rate ) {
							idx = i;
							break;
						}
					}
					else {
						if ( ownItems[i].getExpRate() == rate ) {
							idx = i;
							break;
						}
					}
				}
			}
		}
		
		return idx;
	}
	
	/**
	 * The clear counters, soul, bag and skill counts and buffs' rates are not touched here; they
	 * keep the values they already hold.
	 */
	public void reset() {
		selectedWeaponList  	= new ZMGunType[kMAX_EQUIP_GUNS];
		selectedTowerList		= new ZMTowerType[kMAX_EQUIP_TOWERS];
		// The current arrays must exist and be filled with NONE before addOwnWeapon and
		// addOwnTower run, because those rebuilds write into them and look up every entry.
		currWeaponList      	= new ZMGunType[kMaxWeaponCnt];
		for(int i = 0; i<kMaxWeaponCnt; i++){
			currWeaponList[i] = ZMGunType.NONE;
		}
		currTowerList       	= new ZMTowerType[kMaxTowerCnt];
		for(int i = 0; i<kMaxTowerCnt; i++){
			currTowerList[i] = ZMTowerType.NONE;
		}
		
		// The starting loadout puts RIFLE1 in slot 0 and NONE in the others.
		for(int i = 0; i<kMAX_EQUIP_GUNS; i++){
			if(i == 0)
				selectedWeaponList[i] = ZMGunType.RIFLE1;
			else
				selectedWeaponList[i] = ZMGunType.NONE;
		}
		
		ownWeaponList = new ArrayList<ZMGunType>(); 
		addOwnWeapon(ZMGunType.RIFLE1);
		ownTowerList = new ArrayList<ZMTowerType>();
		ownWindowList = new ArrayList<ZMWindowType>();
		addOwnTower(ZMTowerType.AGGRESSOR1);
		
		// Created before setPotion below, because setPotion scans and fills this array; with the
		// array empty, the potion lands in slot 0.
		ownItems            = new ZMItem[kMaxBagCnt * kMaxInvenCnt];
		equipItems          = new ZMItem[kMaxEquipCnt];
		starMap				= new HashMap<String, Float>();
		bufTimeList			= new HashMap<ZMItemType, Float>();

		userLevel			= 1;
		userExp				= 0;
		resurrectionItemCnt	= 0;
		
		ownWindow = ZMWindowType.NORMAL;

		setPotion(3);
	}
}
