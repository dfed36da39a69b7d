/*
 * Names the four active skill kinds: BOMB, SAW, TPU and ROBOT.
 */
package com.meldator.zombiemetro.type;

public enum ZMActiveSkillType {
    
    BOMB,
    SAW,
    TPU,
    ROBOT;
}
