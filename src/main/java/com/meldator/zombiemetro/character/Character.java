/*
 * Builds an animated character out of separately textured body-part sprites and drives its pose,
 * weapon, walk and attack animations. A root node holds the legs and head, and a child body node
 * holds every other part, so the torso can sway or rotate as one; getPartsSprite finds a part by
 * its tag in either node. The Parts records in partsMap keep each part's resting position,
 * rotation pivot and z-order taken from the current posture, and each reset copies them back onto
 * the live sprites. changePose switches weapons: it reloads the posture, swaps the gun sprites and
 * recomputes the anchor around the body. Walking and shooting are toggled with startAction and
 * stopAction, guarded by two flags, and the bomb throw reports its end to registered listeners.
 */
package com.meldator.zombiemetro.character;

import android.util.Log;

import com.meldator.zombiemetro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class Character {

    /**
     * The constructor needs one of these two ids, because it picks the posture and resource folder
     * only for them and createCharacter reads posture straight after.
     */
    public static final int DENNIS = 160;
    public static final int YOA = 161;
    private final String TAG_LOG = getClass().getSimpleName();
    /**
     * Root node, tagged with the character type and sized CONTENTSIZE square; it directly holds
     * the legs, the head and nodeBody.
     */
    private CCNode node;
    /**
     * Holds every other part, so rotating or animating it moves the torso, arms, bag and weapons
     * together while the legs stay where they are.
     */
    private CCNode nodeBody;
    /*
     * 0 : normal
     * 1 : a
     * 2 : b
     * 3 : c
     * 4 : d
     * 5 : e
     */
    private final String[] partsLevelStr = {"", "_a", "_b", "_c", "_d", "_e"};
    /**
     * Pulsing aura sprite. It lives on the root node's parent rather than inside the character, so
     * setPosition and setVisible update it alongside the root node.
     */
    private CCSprite shadow;
    private int characterType;
    /**
     * Delay handed to the CharacterAction shot factories; set by changePose, and 0 when the
     * one-argument overload is used.
     */
    private float attackDelayTime;
    /**
     * Grade per upgradable slot. The right shoulder and right arm read the left-side key, and only
     * the keys seeded in the constructor ever exist, because setPartsGrade ignores other keys.
     */
    private final HashMap<Integer, Integer> levelMap;
    /**
     * Part records keyed by type. Weapon entries stay here after removeGun detaches their sprites
     * so that setWeapon can reuse them, so any loop over this map can meet a record without a
     * sprite.
     */
    private Map<Integer, Parts> partsMap;
    /**
     * Weapon sprites attached for the current pose, kept so the next changePose can detach exactly
     * those from nodeBody.
     */
    private List<CCSprite> gunSpriteList;
    private List<OnActionDoneListener> listenerList;
    private CGRect boundingBox;

    /**
     * Supplies the position, rotation pivot and angle of each part for the current pose type,
     * looked up by part type.
     */
    protected Posture posture;
    private String resPath;
    private static final String MAIN_PATH = "character/";
    /**
     * Width and height of both nodes in points; calcAnchor divides by it to turn the body's centre
     * into a normalized anchor.
     */
    private static final float CONTENTSIZE = 300;

    // ZORDER
    protected enum ZORDER {
        /**
         * The ordinals serve directly as z-orders, so a later constant draws above an earlier one:
         * shadow 0 under everything, legs 1 below nodeBody at 2, head 8 on top. Reordering these
         * constants changes the drawing order of every part.
         */
        SHADOW,
        LEG,
        NODEBODY,
        ARM,
        GUN,
        SHOULDER,
        BODY,
        BAG,
        HEAD;
    }

    // ACTION
    public static final int ACTION_WALK = 1;
    /**
     * Action ids understood by startAction and stopAction; any other value is ignored.
     */
    public static final int ACTION_SHOT = 2;

    /**
     * Guards that make starting an action that is already running, or stopping one that is
     * stopped, do nothing.
     */
    private boolean isWalking = false;
    private boolean isShoting = false;

    public Character(int characterType) {
        this.node = CCNode.node();
        this.node.setTag(characterType);
        this.node.setContentSize(CONTENTSIZE, CONTENTSIZE);
        this.nodeBody = CCNode.node();
        this.nodeBody.setContentSize(CONTENTSIZE, CONTENTSIZE);
        // nodeBody starts at the root origin; calcAnchor later shifts it by the anchor offset, and
        // changePose puts it back at zero before each recalculation.
        this.nodeBody.setPosition(CGPoint.zero());
        this.node.addChild(nodeBody, ZORDER.NODEBODY.ordinal());
        this.levelMap = new HashMap<Integer, Integer>();
        this.partsMap = new HashMap<Integer, Parts>();
        this.gunSpriteList = new ArrayList<CCSprite>();
        this.listenerList = new ArrayList<OnActionDoneListener>();
        this.characterType = characterType;
        // grade slots: head, body, shoulder, arm
        this.levelMap.put(1, 0);
        this.levelMap.put(5, 0);
        this.levelMap.put(8, 0);
        this.levelMap.put(2, 0);
        // Only DENNIS and YOA set posture and resPath, and createCharacter below relies on both.
        switch (characterType) {
            case DENNIS:
                posture = new PostureDennis();
                resPath = "character/dennis/";
                break;
            case YOA:
                posture = new PostureYoa();
                resPath = "character/yoa/";
                break;
        }
        // Builds the parts in posture 0. The root anchor keeps its default until changePose
        // triggers calcBoundingBox.
        createCharacter();
    }

    /**
     * Moves the root node's anchor to the centre of the body sprite, so whole-character rotations
     * pivot there. A body box at (100,80) sized 100x80 has centre (150,120), giving anchor
     * (0.5,0.4). nodeBody gets the same anchor and is shifted by anchor times CONTENTSIZE,
     * (150,120) here, so its content stays aligned inside the root node after the anchor change.
     * The shift adds to the current position, which is why changePose zeroes nodeBody first. Needs
     * the body sprite (type 5) to be attached.
     */
    private void calcAnchor() {

        CCSprite body = getPartsSprite(5);
        CGRect br = body.getBoundingBox();
        CGPoint point = CGPoint.ccp(br.origin.x + (br.size.width / 2), br.origin.y + (br.size.height / 2));

        this.node.setAnchorPoint(point.x / CONTENTSIZE, point.y / CONTENTSIZE);
        this.nodeBody.setAnchorPoint(this.node.getAnchorPoint());// node,body anchor point equal to node
        this.nodeBody.setPosition(this.nodeBody.getPosition().x + (this.nodeBody.getAnchorPoint().x * CONTENTSIZE),
                this.nodeBody.getPosition().y + (this.nodeBody.getAnchorPoint().y * CONTENTSIZE));

    }

    /**
     * Builds the image path for a part type from resPath, the part's base name and a suffix chosen
     * by its slot's grade. Left and right variants share one grade key, and the saw and bomb arm
     * images use the arm grade. A type outside the switch keeps level 0 and yields resPath plus
     * ".png".
     */
    private String _getPartsPath(int type) {
        int level = 0;
        StringBuffer buf = new StringBuffer();
        buf.append(resPath);
        switch (type) {
            case 1:
                buf.append("head");
                level = levelMap.get(1);
                break;
            case 2:
                buf.append("arm_l");
                level = levelMap.get(2);
                break;
            case 3:
                buf.append("arm_r");
                level = levelMap.get(2);
                break;
            case 5:
                buf.append("body");
                level = levelMap.get(5);
                break;
            case 8:
                buf.append("s_l");
                level = levelMap.get(8);
                break;
            case 9:
                buf.append("s_r");
                level = levelMap.get(8);
                break;
            case 176:
                buf.append("arm_l_saw");
                level = levelMap.get(2);
                break;
            case 177:
                buf.append("arm_l_bomb");
                level = levelMap.get(2);
                break;
            case 178:
                buf.append("arm_r_saw");
                level = levelMap.get(2);
                break;
        }

        // Grades above 0 are shifted by one and wrapped into 1..5: grade 1 gives 2 ("_b"); grade 4
        // gives 5%5=0, turned into 5 ("_e"); grade 5 gives 6%5=1 ("_a"). Grade 0 keeps the plain
        // image.
        if (level > 0) {
            level = (level + 1) % 5;
            if (level == 0) {
                level = 5;
            }
        }

        buf.append(partsLevelStr[level] + ".png");
        return buf.toString();
    }

    /**
     * Records a grade only for the part types seeded in the constructor and ignores any other
     * type. Sprites keep their old images until updatePartsImages runs, or until changePose runs
     * for the arms.
     */
    public void setPartsGrade(int parts, int grade) {
        if (levelMap.containsKey(parts)) {
            levelMap.put(parts, grade);
        }
    }

    /**
     * Re-textures every graded part from its current grade, including the right arm and right
     * shoulder that share the left-side keys. In the saw or bomb pose this also puts the plain
     * graded arm images back. For YOA the head call adds an overlay instead of replacing the
     * texture.
     */
    public void updatePartsImages() {
        changeSpriteTexture(2);
        changeSpriteTexture(3);
        changeSpriteTexture(8);
        changeSpriteTexture(9);
        changeSpriteTexture(5);
        changeSpriteTexture(1);
    }

    /**
     * Attaches the fixed set of body parts in posture 0. The legs and bag always use their plain
     * images and the other parts use graded paths. Drawing depth comes from the ZORDER argument,
     * not from the order of these calls.
     */
    private void createCharacter() {

        // Must come before addParts, which reads positions, pivots and angles from the posture.
        posture.setType(0);

        addParts(new Parts(6, resPath + "leg_l.png"), ZORDER.LEG.ordinal());
        addParts(new Parts(7, resPath + "leg_r.png"), ZORDER.LEG.ordinal());

        addParts(new Parts(2, _getPartsPath(2)), ZORDER.ARM.ordinal());
        addParts(new Parts(3, _getPartsPath(3)), ZORDER.ARM.ordinal());

        addParts(new Parts(8, _getPartsPath(8)), ZORDER.SHOULDER.ordinal());
        addParts(new Parts(9, _getPartsPath(9)), ZORDER.SHOULDER.ordinal());

        addParts(new Parts(1, _getPartsPath(1)), ZORDER.HEAD.ordinal());
        addParts(new Parts(4, resPath + "bag.png"), ZORDER.BAG.ordinal());
        addParts(new Parts(5, _getPartsPath(5)), ZORDER.BODY.ordinal());
    }

    /**
     * Does nothing until the root node has a parent, because the aura is added to that parent
     * beneath the character.
     */
    public void showShadow() {
        if (this.node.getParent() != null) {
            shadow = CCSprite.sprite(Util.getTex(MAIN_PATH + "aura.png"));
            shadow.setAnchorPoint(0.5f, 0.5f);
            shadow.setPosition(node.getPosition());

            // Loops without end: each second the aura fades to 0x4d and back to 0xff in two 0.5 s
            // steps while turning 180 degrees, so it makes a full turn every two seconds.
            shadow.runAction(CCRepeatForever.action(
                            CCSpawn.actions(
                                    CCSequence.actions(CCFadeTo.action(0.5f, 0x4d),
                                            CCFadeTo.action(0.5f, 0xff)),
                                    CCRotateBy.action(1, 180)
                            )
                    )
            );
            this.node.getParent().addChild(shadow, ZORDER.SHADOW.ordinal());
        }
    }

    /**
     * The order matters. The posture type goes first so the resets read the new pose, then the old
     * weapon sprites are removed, then the arms get their graded images back (the saw and bomb
     * poses swap them) before setWeapon may swap them again.
     */
    public void changePose(int type, float attackDelay) {
        posture.setType(type);
        this.attackDelayTime = attackDelay;

        resetAllParticle();
        removeGun();
        changeSpriteTexture(2, _getPartsPath(2));
        changeSpriteTexture(3, _getPartsPath(3));

        setWeapon(type);

        // nodeBody returns to the origin before calcBoundingBox because calcAnchor adds its offset
        // to the current position; without this the body would drift further on every pose change.
        nodeBody.setPosition(CGPoint.zero());
        nodeBody.setRotation(0);

        calcBoundingBox();
    }


    /**
     * Uses an attack delay of 0.
     */
    public void changePose(int type) {
        changePose(type, 0.0f);
    }

    /**
     * Reloads each part record from the current posture and pushes it onto the live sprite;
     * records without a sprite are updated, but resetParts skips them. Running actions are not
     * stopped here.
     */
    private void resetAllParticle() {
        for (Parts particle : partsMap.values()) {
            if(this.characterType == YOA && particle.getType() == 4 && posture.getBaseType() == 6 && posture.getType() != 6){
                particle.setPosition(CGPoint.ccp(0, 17));
            } else {
                particle.setPosition(posture.getPosition(particle.getType()));
            }
            particle.setRotPoint(posture.getRotPos(particle.getType()));
            particle.setRotation(posture.getAngle(particle.getType()));
            resetParts(particle);
        }
        nodeBody.setRotation(0);
    }

    /**
     * Attaches the weapon sprites for a pose type and records them in gunSpriteList for the next
     * removeGun. When a record already exists, attachPartsToNode rebuilds the sprite from the path
     * stored when the record was first created, and changeSpriteTexture then swaps in the wanted
     * image, so the record keeps its first path and z-order. Pose types with no case attach no
     * weapon.
     */
    private void setWeapon(int postureType) {
        String path = "character/weapon/";

        switch (postureType) {
            case 3:
                if (partsMap.containsKey(20)) {
                    attachPartsToNode(20);
                    changeSpriteTexture(20, path + "pistol_glock.png");
                } else {
                    addParts(new Parts(20, path + "pistol_glock.png"), ZORDER.GUN.ordinal());
                }
                gunSpriteList.add(getPartsSprite(20));
                break;
            case 2:
                // In pose 2 the rifle sits at gun depth for DENNIS but at body depth for YOA; this
                // applies only when the record is first created, since a reused record keeps its
                // z-order.
                int order;
                if (this.characterType == DENNIS) {
                    order = ZORDER.GUN.ordinal();
                } else {
                    order = ZORDER.BODY.ordinal();
                }
                if (partsMap.containsKey(18)) {
                    attachPartsToNode(18);
                    changeSpriteTexture(18, path + "rifle_k2.png");
                } else {
                    addParts(new Parts(18, path + "rifle_k2.png"), order);
                }
                gunSpriteList.add(getPartsSprite(18));
                break;
            case 7:
                if (partsMap.containsKey(20)) {
                    attachPartsToNode(20);
                    changeSpriteTexture(20, path + "pistol_bow.png");
                } else {
                    addParts(new Parts(20, path + "pistol_bow.png"), ZORDER.GUN.ordinal());
                }
                gunSpriteList.add(getPartsSprite(20));
                break;
            case 8:
                if (partsMap.containsKey(20)) {
                    attachPartsToNode(20);
                    changeSpriteTexture(20, path + "pistol_elec.png");
                } else {
                    addParts(new Parts(20, path + "pistol_elec.png"), ZORDER.GUN.ordinal());
                }
                gunSpriteList.add(getPartsSprite(20));
                break;
            case 9:
                if (partsMap.containsKey(20)) {
                    attachPartsToNode(20);
                    changeSpriteTexture(20, path + "pistol_gguen.png");
                } else {
                    addParts(new Parts(20, path + "pistol_gguen.png"), ZORDER.GUN.ordinal());
                }
                gunSpriteList.add(getPartsSprite(20));
                break;
            case 10:
                if (partsMap.containsKey(18)) {
                    attachPartsToNode(18);
                    changeSpriteTexture(18, path + "rifle_lazer.png");
                } else {
                    addParts(new Parts(18, path + "rifle_lazer.png"), ZORDER.GUN.ordinal());
                }
                gunSpriteList.add(getPartsSprite(18));
                break;
            case 11:
                if (partsMap.containsKey(18)) {
                    attachPartsToNode(18);
                    changeSpriteTexture(18, path + "rifle_v3.png");
                } else {
                    addParts(new Parts(18, path + "rifle_v3.png"), ZORDER.GUN.ordinal());
                }
                gunSpriteList.add(getPartsSprite(18));
                break;
            case 1:
                if (partsMap.containsKey(16)) {
                    attachPartsToNode(16);
                    changeSpriteTexture(16, path + "shotgun_pump.png");
                } else {
                    addParts(new Parts(16, path + "shotgun_pump.png"), ZORDER.GUN.ordinal());
                }
                // The second shotgun piece has a single image, so a reused record needs no texture
                // change.
                if (partsMap.containsKey(17)) {
                    attachPartsToNode(17);
                } else {
                    addParts(new Parts(17, path + "shotgun_2.png"), ZORDER.GUN.ordinal());
                }
                gunSpriteList.add(getPartsSprite(16));
                gunSpriteList.add(getPartsSprite(17));
                break;
            case 12:
                if (partsMap.containsKey(16)) {
                    attachPartsToNode(16);
                    changeSpriteTexture(16, path + "shotgun_bow.png");
                } else {
                    addParts(new Parts(16, path + "shotgun_bow.png"), ZORDER.GUN.ordinal());
                }
                // These poses use one shotgun piece. Dropping record 17 removes its sprite and
                // keeps it out of later loops over partsMap such as actionShotgun.
                removeParts(17);
                gunSpriteList.add(getPartsSprite(16));
                break;
            case 13:
                if (partsMap.containsKey(16)) {
                    attachPartsToNode(16);
                    changeSpriteTexture(16, path + "shotgun_grenade.png");
                } else {
                    addParts(new Parts(16, path + "shotgun_grenade.png"), ZORDER.GUN.ordinal());
                }
                removeParts(17);
                gunSpriteList.add(getPartsSprite(16));
                break;
            case 14:
                if (partsMap.containsKey(22)) {
                    attachPartsToNode(22);
                    changeSpriteTexture(22, path + "launcher_lazer.png");
                } else {
                    addParts(new Parts(22, path + "launcher_lazer.png"), ZORDER.GUN.ordinal());
                }
                gunSpriteList.add(getPartsSprite(22));
                break;
            case 15:
                if (partsMap.containsKey(22)) {
                    attachPartsToNode(22);
                    changeSpriteTexture(22, path + "launcher_nuclear.png");
                } else {
                    addParts(new Parts(22, path + "launcher_nuclear.png"), ZORDER.GUN.ordinal());
                }
                gunSpriteList.add(getPartsSprite(22));
                break;
            case 16:
                if (partsMap.containsKey(22)) {
                    attachPartsToNode(22);
                    changeSpriteTexture(22, path + "launcher_rpg.png");
                } else {
                    addParts(new Parts(22, path + "launcher_rpg.png"), ZORDER.GUN.ordinal());
                }
                gunSpriteList.add(getPartsSprite(22));
                break;
            case 4:
                if (partsMap.containsKey(19)) {
                    attachPartsToNode(19);
                } else {
                    // The saw is drawn at leg depth inside nodeBody, below the arms and the other
                    // body parts.
                    addParts(new Parts(19, path + "saw.png"), ZORDER.LEG.ordinal());
                }
                gunSpriteList.add(getPartsSprite(19));
                // Both arms switch to saw-holding images at the arm grade; changePose restores
                // them on the next pose.
                changeSpriteTexture(2, _getPartsPath(176));
                changeSpriteTexture(3, _getPartsPath(178));
                break;
            case 5:
                if (partsMap.containsKey(23)) {
                    attachPartsToNode(23);
                } else {
                    addParts(new Parts(23, path + "bomb.png"), ZORDER.GUN.ordinal());
                }
                gunSpriteList.add(getPartsSprite(23));
                // Only the left arm switches to its bomb-holding image.
                changeSpriteTexture(2, _getPartsPath(177));
                break;
            case 6:
                if (partsMap.containsKey(22)) {
                    attachPartsToNode(22);
                    changeSpriteTexture(22, path + "launcher_fire.png");
                } else {
                    // SHOULDER.ordinal() - 1 equals GUN's ordinal, so this is the usual gun depth.
                    addParts(new Parts(22, path + "launcher_fire.png"), ZORDER.SHOULDER.ordinal() - 1);
                }
                gunSpriteList.add(getPartsSprite(22));

                // The bag shows the gas image in this pose; removeGun puts the plain bag back.
                changeSpriteTexture(4, resPath + "gas.png");
                break;
        }
    }

    public void changeSpriteTexture(int type) {
        changeSpriteTexture(type, _getPartsPath(type));
    }

    /**
     * Leaves the part unchanged when it has no sprite. For every part except the YOA head, the
     * texture, content size and texture rect are all replaced, so an image of a different size is
     * shown whole rather than cut to the old rect.
     */
    public void changeSpriteTexture(int type, String path) {
        CCSprite sprite = getPartsSprite(type);

        if (sprite != null) {
            // The YOA head keeps its base texture, and a graded head is drawn as a centred child
            // sprite tagged YOA on top of it.
            if (this.characterType == YOA && type == 1) {
                CCSprite otherHead = (CCSprite) sprite.getChildByTag(YOA);
                // The previous overlay goes first so grade changes do not stack overlays; at grade
                // 0 none is added again, leaving the base head.
                if (otherHead != null) {
                    otherHead.removeSelf();
                }
                
                int level = levelMap.get(1);
                if ( level > 0) {
                    CCSprite boring = CCSprite.sprite(Util.getTex(path));
                    if (boring != null) {
                        boring.setTag(YOA);
                        boring.setAnchorPoint(0.5f, 0.5f);
                        boring.setPosition(sprite.getContentSizeRef().width / 2, sprite.getContentSizeRef().height / 2);
                        sprite.addChild(boring, ZORDER.HEAD.ordinal() + 1);
                    }
                }
            } else {
                CCTexture2D tex = Util.getTex(path);
                if (tex != null) {
                    sprite.setContentSize(tex.getWidth(), tex.getHeight());
                    sprite.setTexture(tex);
                    sprite.setTextureRect(CGRect.make(0, 0, tex.getWidth(), tex.getHeight()));
                } else {
                    Log.d(TAG_LOG, "can't find texture. (wrong path : " + path + ", or it doesn't needs change texture)");
                }
            }
        }
    }

    /**
     * Grows boundingBox into the smallest rectangle covering every attached part sprite, then
     * re-anchors. For example, box (0,0,10,10) merged with sprite (5,-5,20,10) gives origin
     * (0,-5), width 25-0=25 and height 10-(-5)=15. The smaller origins are chosen first, and the
     * far edges are read from the old box before set overwrites it.
     */
    private void calcBoundingBox() {
        boundingBox = null;

        for (Parts part : partsMap.values()) {
            CCSprite sprite = getPartsSprite(part);
            if (sprite != null) {
                CGRect spriteBB = sprite.getBoundingBox();
                if (boundingBox == null) {
                    boundingBox = spriteBB;
                } else {
                    float originX;
                    float originY;
                    float width;
                    float height;

                    if (boundingBox.origin.x > spriteBB.origin.x) {
                        originX = spriteBB.origin.x;
                    } else {
                        originX = boundingBox.origin.x;
                    }
                    if (boundingBox.origin.y > spriteBB.origin.y) {
                        originY = spriteBB.origin.y;
                    } else {
                        originY = boundingBox.origin.y;
                    }
                    if (boundingBox.origin.x + boundingBox.size.width < spriteBB.origin.x + spriteBB.size.width) {
                        width = (spriteBB.origin.x + spriteBB.size.width) - originX;
                    } else {
                        width = (boundingBox.origin.x + boundingBox.size.width) - originX;
                    }
                    if (boundingBox.origin.y + boundingBox.size.height < spriteBB.origin.y + spriteBB.size.height) {
                        height = (spriteBB.origin.y + spriteBB.size.height) - originY;
                    } else {
                        height = (boundingBox.origin.y + boundingBox.size.height) - originY;
                    }

                    boundingBox.set(originX, originY, width, height);
                }
            }
        }

        calcAnchor();
    }

    /**
     * Starts one of the ACTION_ animations; repeat calls while it runs are ignored by the walking
     * and shooting guards.
     */
    public void startAction(int action) {
        switch (action) {
            case ACTION_WALK:
                actionWalk(true);
                break;
            case ACTION_SHOT:
                actionShot(true);
                break;
        }
    }

    public void stopAction(int action) {
        switch (action) {
            case ACTION_WALK:
                actionWalk(false);
                break;
            case ACTION_SHOT:
                actionShot(false);
                break;
        }
    }

    /**
     * Stopping the walk first means actionShot then sees isWalking false and does not restart the
     * walk.
     */
    public void stopAllActions() {
        stopAction(ACTION_WALK);
        stopAction(ACTION_SHOT);
    }

    /**
     * Detaches the current pose's weapon sprites from nodeBody but leaves their records in
     * partsMap for reuse, and always restores the plain bag image in case the fire pose changed
     * it.
     */
    private void removeGun() {
        // remove guns
        if (!this.gunSpriteList.isEmpty()) {
            for (CCSprite sprite : gunSpriteList) {
                nodeBody.removeChild(sprite, true);
            }
            gunSpriteList.clear();
        }
        // change bag images to normal.
        changeSpriteTexture(4, resPath + "bag.png");
    }

    public CCNode getNode() {
        return node;
    }

    /**
     * Removes both the sprite, from whichever node isCharacterNodeItem says holds it, and the
     * record.
     */
    private void removeParts(int partsType) {
        if (isCharacterNodeItem(partsType)) {
            node.removeChildByTag(partsType, true);
        } else {
            nodeBody.removeChildByTag(partsType, true);
        }
        partsMap.remove(partsType);
    }

    // legs and head hang on the root node, everything else on the body node
    private boolean isCharacterNodeItem(int partsType){
        return (partsType == 6 || partsType == 7 || partsType == 1);
    }

    /**
     * Fills the record from the current posture, stores it under its type, replacing any record of
     * that type, and attaches its sprite.
     */
    private void addParts(Parts parts, int ZOrder) {
        parts.setPosition(posture.getPosition(parts.getType()));
        parts.setRotPoint(posture.getRotPos(parts.getType()));
        parts.setRotation(posture.getAngle(parts.getType()));
        parts.setZorder(ZOrder);

        partsMap.put(parts.getType(), parts);
        attachPartsToNode(parts.getType());
    }

    private Parts getParts(int type) {
        return partsMap.get(type);
    }

    /**
     * Creates a sprite from the record's stored path, tags it with the part type so getPartsSprite
     * can find it, and adds it to the root or body node. If that graded image is missing, it
     * retries with the grade suffix stripped, for example head_c.png falls back to head.png. When
     * neither loads, no sprite is added but the record stays in partsMap. Each call adds another
     * sprite under the same tag.
     */
    private void attachPartsToNode(int partsType) {
        Parts particle = partsMap.get(partsType);

        String path = particle.getPath();
        CCTexture2D tex = Util.getTex(path);
        if (tex != null) {
            CCSprite sprite = CCSprite.sprite(tex);
            sprite.setAnchorPoint(CGPoint.zero());
            sprite.setPosition(particle.getPosition());
            sprite.setTag(partsType);
            setAnchorPtFromParts(sprite, particle);
            sprite.setRotation(particle.getRotation());

            if(isCharacterNodeItem(partsType)){
                this.node.addChild(sprite, particle.getZorder());
            } else {
                nodeBody.addChild(sprite, particle.getZorder());
            }
        } else {
            // Tries only the graded suffixes; the first one that matches is replaced by plain
            // ".png", and the loop ends whether or not that image loads.
            for (int i = 1; i < partsLevelStr.length; i++) {
                String strReplace = partsLevelStr[i] + ".png";

                if (path.endsWith(strReplace)) {
                    path = path.replace(strReplace, ".png");
                    CCTexture2D baseTex = Util.getTex(path);
                    if (baseTex == null) {
                        break;
                    }
                    CCSprite sprite = CCSprite.sprite(baseTex);
                    sprite.setAnchorPoint(CGPoint.zero());
                    sprite.setPosition(particle.getPosition());
                    sprite.setTag(partsType);
                    setAnchorPtFromParts(sprite, particle);
                    sprite.setRotation(particle.getRotation());

                    if(isCharacterNodeItem(partsType)){
                        this.node.addChild(sprite, particle.getZorder());
                    } else {
                        nodeBody.addChild(sprite, particle.getZorder());
                    }
                    break;
                }
            }
        }
    }

    private void resetParts(int partsType) {
        Parts particle = getParts(partsType);
        resetParts(particle);
    }

    /**
     * Puts a sprite back at its record's position, pivot and angle, and skips parts without a
     * sprite. Running actions keep going.
     */
    private void resetParts(Parts particle) {
        CCSprite sprite = getPartsSprite(particle.getType());
        if (sprite != null) {
            sprite.setAnchorPoint(CGPoint.zero());
            sprite.setPosition(particle.getPosition());

            setAnchorPtFromParts(sprite, particle);
            sprite.setRotation(particle.getRotation());
        }
    }

    /**
     * With no rotation pivot, the record's own anchor point is used. Otherwise the pivot, whose y
     * counts down from the image's top edge, becomes a normalized anchor with y flipped: size
     * 40x60 and pivot (10,15) give anchor (0.25, (60-15)/60 = 0.75). The size is taken from the
     * first sprite seen for the record and reused afterwards, even after a texture of another size
     * is applied.
     */
    private void setAnchorPtFromParts(CCSprite sprite, Parts particle) {
        if (particle.getRotPoint() == null) {
            sprite.setAnchorPoint(particle.getAnchorPoint());
        } else {
            if(particle.getSize() == null){
                particle.setSize(sprite.getBoundingBox().size);
            }

            CGSize size = particle.getSize();
            float anchorX = particle.getRotPoint().x / size.width;
            float anchorY = (size.height - particle.getRotPoint().y) / size.height;

            sprite.setAnchorPoint(CGPoint.ccp(anchorX, anchorY));
        }
    }

    /**
     * Swings the legs unless the posture is 5; in pose 5 both starting and stopping are ignored.
     * Starting stands the legs upright at x offsets chosen per character (DENNIS -28 and +5, YOA
     * +8 and -20). The body sway starts only when no shot is running, so it does not fight the
     * shot animation. Stopping halts the legs, restores their resting pose and stops the sway.
     */
    private void actionWalk(boolean isWalk) {
        if (posture.getType() != 5) {
            CCSprite spriteLeft = getPartsSprite(6);
            CCSprite spriteRight = getPartsSprite(7);
            Parts partLeft = getParts(6);
            Parts partRight = getParts(7);
            float xdiff = 0.0f;
            float xdiff2 = 0.0f;

            if (isWalk && !isWalking) {
                if (this.characterType == Character.DENNIS) {
                    xdiff = -28;
                    xdiff2 = 5;
                } else if (this.characterType == Character.YOA) {
                    xdiff = 8;
                    xdiff2 = -20;
                }

                isWalking = true;

                // Pose 2 lifts the left leg 15 and drops the right 5; other poses keep the left at
                // rest and drop the right 15, both measured from the left leg's resting y.
                if (posture.getType() == 2) {
                    spriteLeft.setRotation(0);
                    spriteLeft.setPosition(partLeft.getPosition().x + xdiff, partLeft.getPosition().y + 15);
                    spriteRight.setRotation(0);
                    spriteRight.setPosition(partRight.getPosition().x + xdiff2, partLeft.getPosition().y - 5);
                } else {
                    spriteLeft.setRotation(0);
                    spriteLeft.setPosition(partLeft.getPosition().x + xdiff, partLeft.getPosition().y);
                    spriteRight.setRotation(0);
                    spriteRight.setPosition(partRight.getPosition().x + xdiff2, partLeft.getPosition().y - 15);
                }

                spriteLeft.runAction(CharacterAction.getWalk(this.characterType, 6));
                spriteRight.runAction(CharacterAction.getWalk(this.characterType, 7));

                if (!isShoting) {
                    actionWalkOfBody(isWalk);
                }
            } else if (!isWalk && isWalking) {
                isWalking = false;

                spriteLeft.stopAllActions();
                spriteRight.stopAllActions();

                resetParts(6);
                resetParts(7);

                actionWalkOfBody(isWalk);
            }
        }
    }

    /**
     * Starts or stops the torso sway that goes with walking. Only poses 6, 2 and 1 sway, with
     * nodeBody tilted -10 degrees before its walk action and the head animated too; pose 2 also
     * nudges the head by (5,8). When stopping, head actions are left running while a shot plays on
     * the head, and then nodeBody's rotation and the head's resting pose are reset.
     */
    private void actionWalkOfBody(boolean isWalk) {
        if (posture.getType() != 5) {
            CCSprite spriteHead = getPartsSprite(1);
            Parts partHead = getParts(1);

            if (isWalk) {
                if (posture.getType() == 2) {
                    spriteHead.setPosition(partHead.getPosition().x + 5, partHead.getPosition().y + 8);
                }

                if (posture.getType() == 6 ||
                        posture.getType() == 2 ||
                        posture.getType() == 1) {

                    nodeBody.setRotation(-10); //body here
                    nodeBody.runAction(CharacterAction.getWalk(this.characterType, 160));
                    spriteHead.runAction(CharacterAction.getWalk(this.characterType, 1));
                }
            } else {
                if (!isShoting) {
                    spriteHead.stopAllActions();
                }

                nodeBody.stopAllActions();
                nodeBody.setRotation(0);

                resetParts(1);
            }
        }
    }

    /**
     * Starting clears leftovers through stopShot, stops the body sway (isShot is true, so !isShot
     * passes false), sets the flag and runs the animation matching the pose type. Poses 0, 10, 14,
     * 15 and 16 have no case and only stop the sway. Stopping resets all non-leg parts and, if
     * walking, restarts the walk: actionWalk(false) clears isWalking first, so actionWalk(true)
     * passes its guard and starts the body sway again.
     */
    private void actionShot(boolean isShot) {
        if (isShot && !isShoting) {

            stopShot();
            actionWalkOfBody(!isShot);
            isShoting = true;

            switch (posture.getType()) {
                case 1:
                case 12:
                case 13:
                    actionShotgun();
                    break;
                case 2:
                case 11:
                    actionRifle();
                    break;
                case 4:
                    actionSaw();
                    break;
                case 3:
                case 7:
                case 8:
                case 9:
                    actionGun();
                    break;
                case 5:
                    actionBomb();
                    break;
                case 6:
                    actionFire();
                    break;
            }
        } else if (!isShot && isShoting) {
            stopShot();
            if (isWalking) {
                actionWalk(false);
                actionWalk(true);
            }
        }
    }

    /**
     * Skips the legs so a running walk keeps swinging. Every other sprite has its actions stopped
     * and its resting pose restored, and nodeBody is untilted.
     */
    private void stopShot() {
        for (Parts particle : partsMap.values()) {
            if (particle.getType() != 6 && particle.getType() != 7) {
                CCSprite sprite = getPartsSprite(particle.getType());
                if (sprite != null) {
                    sprite.stopAllActions();
                    resetParts(particle);
                }
            }
        }

        nodeBody.stopAllActions();
        nodeBody.setRotation(0);
        isShoting = false;
    }

    /**
     * All non-leg parts play the shotgun motion with attackDelayTime. The second shotgun piece and
     * the reload arm (left for DENNIS, right otherwise) get kind 17, every other part gets kind
     * 16, and nodeBody gets kind 160.
     */
    private void actionShotgun() {
        for (Parts particle : partsMap.values()) {
            if (particle.getType() != 6 && particle.getType() != 7) {

                int reloadParticle;

                if (this.characterType == Character.DENNIS) {
                    reloadParticle = 2;
                } else {
                    reloadParticle = 3;
                }

                if (particle.getType() == 17) {
                    getPartsSprite(particle.getType()).runAction(CharacterAction.getShotgun(17, attackDelayTime));
                } else if (particle.getType() == reloadParticle) {
                    getPartsSprite(particle.getType()).runAction(CharacterAction.getShotgun(17, attackDelayTime));
                } else {
                    CCSprite sprite = getPartsSprite(particle.getType());
                    if (sprite != null) {
                        sprite.runAction(CharacterAction.getShotgun(16, attackDelayTime));
                    }
                }
            }
        }

        nodeBody.runAction(CharacterAction.getShotgun(160, attackDelayTime));
    }

    /**
     * Each non-leg sprite gets a rifle action picked by character and part type.
     */
    private void actionRifle() {
        for (Parts particle : partsMap.values()) {
            if (particle.getType() != 6 && particle.getType() != 7) {
                CCSprite sprite = getPartsSprite(particle.getType());
                if (sprite != null) {
                    sprite.runAction(CharacterAction.getRifle(characterType, particle.getType(), attackDelayTime));
                }
            }
        }
    }

    /**
     * Animates only for DENNIS, so YOA shows no motion. The head moves 6 px left from wherever it
     * is now, and the saw and both arms get the saw action; stopShot later restores the head from
     * its record.
     */
    private void actionSaw() {
        if (this.characterType == Character.DENNIS) {
            CCSprite spriteHead = getPartsSprite(1);

            if (spriteHead != null) {
                spriteHead.setPosition(spriteHead.getPosition().x - 6, spriteHead.getPosition().y);
            }

            for (Parts particle : partsMap.values()) {
                int type = particle.getType();

                if (type == 19 || type == 2 || type == 3) {
                    CCSprite sprite = getPartsSprite(particle.getType());
                    if (sprite != null) {
                        sprite.runAction(CharacterAction.getSaw());
                    }
                }
            }
        }
    }

    /**
     * Every non-leg sprite gets the same pistol action for this character and delay.
     */
    private void actionGun() {
        for (Parts particle : partsMap.values()) {
            int type = particle.getType();
            if (type != 6 && type != 7) {
                CCSprite sprite = getPartsSprite(particle.getType());
                if (sprite != null) {
                    sprite.runAction(CharacterAction.getGun(characterType, attackDelayTime));
                }
            }
        }
    }

    /**
     * Plays the DENNIS throw as timed sequences: after 0.4 s the body turns -135 degrees in 0.2 s,
     * holds for 0.4 s and calls actionDone at 1.0 s. The arms and shoulders finish by 0.7 s and
     * the bomb fades out at 0.6 s, so all are still before the callback resets them.
     * stopAllActions runs first to halt walking and any earlier shot. For YOA nothing plays and
     * actionDone is not called.
     */
    private void actionBomb() {
        if (this.characterType == Character.DENNIS) {
            stopAllActions();
            CCSequence actionBody = CCSequence.actions(CCDelayTime.action(0.4f),
                    CCRotateBy.action(0.2f, -135), CCDelayTime.action(0.4f),
                    CCCallFuncN.action(this, "actionDone"));
            nodeBody.runAction(actionBody);

            // Arm left
            CCSequence actionArmLeft = CCSequence.actions(CCDelayTime.action(0.4f),
                    CCSpawn.actions(CCRotateBy.action(0.3f, 50),
                            CCMoveBy.action(0.3f, CGPoint.ccp(-10, 10))));
            CCSprite spriteArmLeft = getPartsSprite(2);
            if (spriteArmLeft != null) {
                spriteArmLeft.runAction(actionArmLeft);
            }

            // Left shoulder
            CCSequence actionShLeft = CCSequence.actions(CCDelayTime.action(0.4f),
                    CCRotateBy.action(0.3f, -20));
            CCSprite spriteShLeft = getPartsSprite(8);
            if (spriteShLeft != null) {
                spriteShLeft.runAction(actionShLeft);
            }

            // Right shoulder
            CCSequence actionShRight = CCSequence.actions(CCDelayTime.action(0.5f),
                    CCSpawn.actions(CCRotateBy.action(0.2f, -80),
                            CCMoveBy.action(0.2f, CGPoint.ccp(13, 5))));
            CCSprite spriteShRight = getPartsSprite(9);
            if (spriteShRight != null) {
                spriteShRight.runAction(actionShRight);
            }

            // Right arm
            CCSequence actionArmRight = CCSequence.actions(CCDelayTime.action(0.5f),
                    CCSpawn.actions(CCMoveBy.action(0.2f, CGPoint.ccp(20, -30)),
                            CCRotateBy.action(0.2f, -90)));
            CCSprite spriteArmRight = getPartsSprite(3);
            if (spriteArmRight != null) {
                spriteArmRight.runAction(actionArmRight);
            }

            // Bomb
            CCSequence actionBomb = CCSequence.actions(CCDelayTime.action(0.6f),
                    CCFadeOut.action(0));
            CCSprite spriteBomb = getPartsSprite(23);
            if (spriteBomb != null) {
                spriteBomb.runAction(actionBomb);
            }
        }
    }

    /**
     * Ends the bomb throw: restores every part and the body rotation, clears the shot flag, makes
     * the faded bomb opaque again and gives each listener the posture type. The sender passed by
     * CCCallFuncN is not used.
     */
    public void actionDone(Object sender) {
        resetAllParticle();
        isShoting = false;
        CCSprite spriteBomb = getPartsSprite(23);
        if (spriteBomb != null) {
            spriteBomb.setOpacity(0xff);
        }

        for (OnActionDoneListener listener : listenerList) {
            listener.actionDone(posture.getType());
        }
    }

    /**
     * Every non-leg sprite gets the fire action for this character, without any attack delay.
     */
    private void actionFire() {
        for (Parts particle : partsMap.values()) {
            int type = particle.getType();
            if (type != 6 && type != 7) {
                CCSprite sprite = getPartsSprite(particle.getType());
                if (sprite != null) {
                    sprite.runAction(CharacterAction.getFire(characterType));
                }
            }
        }
    }

    public int getType() {
        return characterType;
    }

    public int getPostureType() {
        return posture.getType();
    }

    public interface OnActionDoneListener {
        void actionDone(int postureType);
    }

    /**
     * Rotates the root node, which turns around the anchor calcAnchor placed at the body centre.
     */
    public void setRotation(float r) {
        node.setRotation(r);
    }


    /**
     * Turns the character by the angle CGPoint.ccpCalcRotate gives for the root node's position
     * and the target point.
     */
    public void setRotation(CGPoint point) {
        CGPoint nodePos = node.getPosition();
        float r = CGPoint.ccpCalcRotate(nodePos, point);
        setRotation(r);
    }

    public float getRotation() {
        return node.getRotation();
    }

    public CGPoint getAnchorPoint() {
        return node.getAnchorPoint();
    }

    /**
     * The shadow is not a child of the root node, so it has to be hidden and shown here as well.
     */
    public void setVisible(Boolean isVisible) {
        node.setVisible(isVisible);
        if (shadow != null) {
            shadow.setVisible(isVisible);
        }
    }

    /**
     * Moves the shadow, which sits on the parent, together with the character.
     */
    public void setPosition(CGPoint pos) {
        node.setPosition(pos);
        if (shadow != null) {
            shadow.setPosition(pos);
        }
    }

    public void setPosition(float x, float y) {
        setPosition(CGPoint.ccp(x, y));
    }

    public CGPoint getPosition() {
        return node.getPosition();
    }

    /**
     * Looks in the root node first, then in nodeBody, so tags must be unique across both; the cast
     * needs every child with that tag to be a CCSprite. Returns null when neither node has it.
     */
    public CCSprite getPartsSprite(int partsType) {
        CCSprite sprite= (CCSprite) node.getChildByTag(partsType);
        if(sprite == null){
            sprite =(CCSprite) nodeBody.getChildByTag(partsType);
        }
        return sprite;
    }

    public CCSprite getPartsSprite(Parts part) {
        return getPartsSprite(part.getType());
    }

    /**
     * Listeners are kept in the order added and may be added twice, in which case each copy is
     * notified on every actionDone.
     */
    public void addActionDoneListener(Character.OnActionDoneListener actionDoneListener) {
        listenerList.add(actionDoneListener);
    }

    /**
     * Removes one registration; a listener that was never added is ignored.
     */
    public void removeActionDoneListener(Character.OnActionDoneListener actionDoneListener) {
        listenerList.remove(actionDoneListener);
    }
}
