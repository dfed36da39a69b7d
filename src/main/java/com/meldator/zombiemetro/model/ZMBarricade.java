/*
 * Models a barricade whose hit points are scaled by the current user's barricade skill, worn down
 * by attacks and restored by repair. Both attacked and repaired end in processHp, which recolours
 * the area by remaining percentage and passes that percentage to the view listener. isDead and
 * isRepairable read the same currHp, so the barricade is dead exactly at zero and repairable below
 * 70 percent.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.data.ZMDBarricade;
import com.meldator.zombiemetro.data.ZMDUtil;
import com.meldator.zombiemetro.field.ZMObjectActionType;
import com.meldator.zombiemetro.listener.ZMM2VBarricade;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMRepairable;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMSkillEffectType;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import org.cocos2d.types.ccColor4F;

public class ZMBarricade extends ZMObject implements ZMTarget, ZMRepairable {

    /**
     * Current hit points, starting at the boosted maximum and kept within 0 to max by the clamp in
     * attacked.
     */
    private float currHp;
    private ZMM2VBarricade listener;
    private ZMDBarricade barricadeData;
    private final ZMModelWorldInterface modelWorld;
    private int index;

    public ZMBarricade(ZMArea area, ZMDBarricade data, ZMModelWorldInterface modelWorld) {
        super(area, ZMObjectActionType.DEFENCE);
        area.setColor4f(new ccColor4F(0f, 1f, 0f, 0.9f));
        area.setVisibility(ZMArea.Visibility.INVISIBLE);

        this.modelWorld = modelWorld;
        this.barricadeData = data;
        // The maximum is multiplied by (1 + skill effect) before currHp copies it; e.g. a skill
        // effect of 0.2 on a max of 100 gives 120 starting HP.
        barricadeData.getDefenceData().mulMaxHp(ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.BARRICADE) + 1.0f);
        this.currHp = barricadeData.getDefenceData().getMaxHp();
    }

    public void setListener(ZMM2VBarricade listener) {
        this.listener = listener;
    }

    public ZMDBarricade getBarricadeData() {
        return barricadeData;
    }

    @Override
    public void tpuAim() {
    }

    @Override
    public void update(float dTime) {
    }

    @Override
    public void attacked(ZMDAttack atkData, ZMAttackerType attackerType) {
        // Once HP reaches zero, further attacks are ignored, so the listener is not called again
        // after destruction.
        if (currHp != 0) {
            currHp -= ZMDUtil.calcDamage(atkData, barricadeData.getDefenceData());
            // A SIREN1-based attacker deals five extra times the damage, six times in total; e.g.
            // a hit of 10 removes 60.
            if (attackerType.getEnemyType().getBaseType() == ZMEnemyType.SIREN1) {
                currHp -= ZMDUtil.calcDamage(atkData, barricadeData.getDefenceData()) * 5.0f;
            }

            // Clamping keeps the exact-zero test in isDead and the red case in processHp reachable
            // and keeps the rate non-negative.
            if (currHp < 0) {
                currHp = 0;
            }
            processHp();
        }
    }

    @Override
    public boolean isDead() {
        return currHp == 0;
    }


    private void processHp() {
        // Percentage of max HP left; e.g. 84 of 120 gives 70, which still shows green.
        float rate = (currHp / barricadeData.getDefenceData().getMaxHp()) * 100;
        if (rate >= 70f) {
            setColor4f(new ccColor4F(0f, 1f, 0f, 0.9f));
        } else if (rate == 0f) {
            setColor4f(new ccColor4F(1f, 0f, 0f, 0.9f));
        } else {
            setColor4f(new ccColor4F(1f, 1f, 0f, 0.9f));
        }
        if (listener != null) {
            listener.callback_broken(rate);
        } else {
            Log.w("DEBUG", "ZMM2VWindow listener is not set");
        }
    }

    @Override
    public void repaired() {
        currHp = barricadeData.getDefenceData().getMaxHp();
        processHp();
    }

    public void removeSelf() {
        modelWorld.removeBarricade(this);
    }

    @Override
    public boolean isRepairable() {
        // Uses the same 70 percent cutoff as the green colour in processHp, so a barricade can be
        // repaired once it stops showing green.
        return currHp < (barricadeData.getDefenceData().getMaxHp() * 0.7f);
    }

    /**
     * The tag is stored in the index field and returned unchanged by getTag.
     */
    public void setTag(int tag) {
        this.index = tag;
    }

    public int getTag() {
        return index;
    }
}
