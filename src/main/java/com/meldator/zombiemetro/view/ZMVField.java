/*
 * Builds the field screen from stage data and pairs each visible object with a collision or logic
 * model in one field model. The constructor adds the tile node to the parent layer first, because
 * every stage position is flipped vertically with Util.revertY against that node's content height.
 * It then creates a field model registered with the model world, and turns stage objects and items
 * into sprites or view objects on the parent layer. Zone connections and movable floor areas
 * follow as model rectangles, and the zone size is stored as the maximum width and height. A fly
 * sprite wanders by a callback that reschedules itself.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.collision.ZMBarrier;
import com.meldator.zombiemetro.collision.ZMRect;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.field.ZMDFieldItem;
import com.meldator.zombiemetro.field.ZMDMovableArea;
import com.meldator.zombiemetro.field.ZMDObject;
import com.meldator.zombiemetro.field.ZMDZone;
import com.meldator.zombiemetro.field.ZMFieldMapTileManager;
import com.meldator.zombiemetro.field.ZMObjectActionType;
import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.image.ZMSpriteSheetCache;
import com.meldator.zombiemetro.model.ZMBarricade;
import com.meldator.zombiemetro.model.ZMCrow;
import com.meldator.zombiemetro.model.ZMField;
import com.meldator.zombiemetro.model.ZMFloor;
import com.meldator.zombiemetro.model.ZMItemBox;
import com.meldator.zombiemetro.model.ZMNpc;
import com.meldator.zombiemetro.model.ZMObject;
import com.meldator.zombiemetro.model.ZMZoneConnection;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMViewWorldInterface;
import com.meldator.zombiemetro.stage.ZMStageManager;
import com.meldator.zombiemetro.type.ZMBarricadeType;
import com.meldator.zombiemetro.util.Util;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

// 필드화면 구성 요소를 가진 클래스

public class ZMVField extends ZMView {
    // 의자 z-order
    public final static int Z_CHAIR = 1;
    // 창문 z-order
    public final static int Z_WINDOW = 1;
    // 문 z-order
    public final static int Z_DOOR = -1;

    // 바람 스프라이트
    private CCSprite wind;

    // 필드 당 이용될 바리게이트의 리스트
    private ArrayList<ZMVBarricade> barricadeList = new ArrayList<ZMVBarricade>();
    // 불러온 바리게이트 인덱스
    private int barricadeIndex = 0;

    // 장애물의 애니메이션에 사용될 액션
    private CCAnimate idleAnim;
    // fly 애니메이션에 사용될 스프라이트
    private CCSprite fly;
    private CCAnimate shadowIdleAnim;
    /**
     * Flipped by callbackFly on every step so the fly alternates between positive and negative
     * random offsets; it starts false, so the first step is negative.
     */
    private boolean isMovePlus;

    /**
     * Holds the latest barrier model made by _createNormalObject or _createAnimationOnlyObject;
     * each call replaces it after the previous model was already added to fieldModel.
     */
    private ZMObject mObject;

    /**
     * Set from the tile manager's zone height at the end of the constructor.
     */
    private float maxHeight;


    /**
     * Set from the tile manager's zone width at the end of the constructor.
     */
    private float maxWidth;


    // 타일 이미지를 담는 노드
    private CCNode tileNode;

    private CCMenuItem npcEventBtn;

    // 필드의 객체들이 추가되는 부모 레이어
    private CCLayer parent;

    /**
     * Shared with the field model and with every barricade model created here.
     */
    private final ZMModelWorldInterface modelWorld;

    // 해당 뷰 클래스의 모델 관련 클래스
    private final ZMField fieldModel;

    // View -> Model 로 필요한 정보를 요청해야 하는 경우 Model - view 처리를 위한 인터페이스
    private ZMViewWorldInterface viewWorld;

    public ZMVField(CCLayer parent, ZMViewWorldInterface aViewWorld,
                    ZMModelWorldInterface aModelWorld) {
        // The base view gets no model; this view keeps its field model in fieldModel instead.
        super(null);
        parent.setIsTouchEnabled(true);
        this.modelWorld = aModelWorld;
        this.parent = parent;
        fieldModel = new ZMField(aModelWorld);
        // Registered before any objects are built, so the model world already holds this field
        // while barriers, NPCs, barricades and item boxes are added to it.
        modelWorld.addField(fieldModel);
        this.viewWorld = aViewWorld;
        // Must exist before the _create calls, since each of them reads tileNode's content height
        // to flip y coordinates.
        tileNode = ZMFieldMapTileManager.instance().createZone(
                ZMFieldMapTileManager.instance().getTileList());
        parent.addChild(tileNode);
        _createObjects();
        _createitems();

        // The zone list is iterated without a null check, unlike the movable area and item lists.
        ArrayList<ZMDZone> zoneList = ZMStageManager.instance().getZoneList();
        for (ZMDZone zone : zoneList) {
            // The rectangle sits at the origin with the zone's size; the actual placement is
            // applied by setPosition on the next statement.
            ZMZoneConnection zoneConnection = new ZMZoneConnection(ZMRect.make(
                    CGPoint.zero(),
                    CGSize.make(zone.getWidth(), zone.getHeight())), zone);
            zoneConnection.setPosition(CGPoint.ccp(zone.getPosition().x,
                    Util.revertY(tileNode.getContentSizeRef().height, zone.getPosition().y)));
            fieldModel.addZoneConnection(zoneConnection);
            
            // The move-limit effect is only drawn when the stage has a type set; the zone
            // connection model is added either way.
            if (ZMStageManager.instance().getType() != null) {
                // 움직일 수 있는 범위를 나타내는 이펙트 처리
                CCAnimate moveLimitAnim = CCAnimate.action(0.6f, Util
                        .makeFrameAnimation("moveLimitation",
                                Util.getTex("effect/dontwrap.png"), 0, 0, 200,
                                200, 5, 13), false);
                // The sprite starts from the effect/null.png texture, and the repeating animation
                // then supplies its frames.
                CCSprite moveLimitEff = CCSprite.sprite(Util
                        .getTex("effect/null.png"));
                moveLimitEff.setPosition(CGPoint.ccp(zone.getPosition().x,
                        Util.revertY(tileNode.getContentSizeRef().height, zone.getPosition().y)));
                parent.addChild(moveLimitEff, 0);
                moveLimitEff.runAction(CCRepeatForever.action(moveLimitAnim));
            }
        }

        // A stage without movable areas yields no floor models at all.
        if (ZMStageManager.instance().getMovableAreaList() != null) {
            ArrayList<ZMDMovableArea> movableAreaList = ZMStageManager.instance().getMovableAreaList();
            for(ZMDMovableArea movableArea : movableAreaList) {
                ZMFloor floorModel = new ZMFloor(ZMRect.make(
                        CGPoint.zero(),
                        CGSize.make(movableArea.getWidth(), movableArea.getHeight())));
                floorModel.setPosition(CGPoint.ccp(movableArea.getPosition().x,
                        Util.revertY(tileNode.getContentSizeRef().height, movableArea.getPosition().y)));
                fieldModel.addFloor(floorModel);
            }
        }

        setMaxWidth(ZMFieldMapTileManager.instance().getZoneWidth());
        setMaxHeight(ZMFieldMapTileManager.instance().getZoneHeight());
    }

    // 필드 오브젝트 생성 처리
    private void _createObjects() {
        ArrayList<ZMDObject> objectList = ZMStageManager.instance().getObject();

        // 오브젝트의 좌표를 역변환 하여 적용
        for (ZMDObject object : objectList) {
            // Types outside these cases fall to default and create nothing.
            switch (object.getObjectActionType()) {
                case NONE:
                    _createNormalObject(object);
                    break;
                case MOVABLE:
                    _createMovableObject(object);
                    break;
                case NPC:
                    _createNpcObject(object);
                    break;
                case DEFENCE:
                    _createBarricadeObject(object);
                    break;
                case ANIMATION_ONLY:
                    _createAnimationOnlyObject(object);
                    break;
                case ANIMATION_FLY:
                    _createFly(object);
                    break;
                case ANIMATION_CROW:
                    _createCrowObject(object);
                    break;
                default:
                    break;
            }
        }
    }

    private void _createNpcObject(ZMDObject object) {
        // The collision box is 30 larger than the stage size in each dimension, e.g. 50x40 becomes
        // 80x70; barricades, item boxes and static or animated barriers use the same padding.
        ZMNpc npcModel = new ZMNpc(ZMBarrier.make(CGPoint.zero(),
                CGSize.make(object.getPhysicalAttr().getWidth() + 30, object
                        .getPhysicalAttr().getHeight() + 30), object.getPhysicalAttr()
                        .getRotation()));
        fieldModel.addNpc(npcModel);

        // The view receives viewWorld so it can make requests back to the model side; position and
        // rotation are applied after construction.
        ZMVNpc npc = new ZMVNpc(npcModel, parent, viewWorld, object.getObjectType());

        npc.setPosition(CGPoint.ccp(object.getPhysicalAttr().getPosition().x, Util
                .revertY(tileNode.getContentSizeRef().height, object.getPhysicalAttr().getPosition().y)));
        npc.setRotation(object.getPhysicalAttr().getRotation());
    }

    /**
     * Only a sprite is created here; no collision model is added to fieldModel for movable
     * objects.
     */
    private void _createMovableObject(ZMDObject object) {
        ZMImage[] movableBarrierImage = ZMImageManager.instance()
                .getObjectImage(object.getObjectType());

        // Only the first image of the object's image set is used.
        CCSprite movableBarrier = CCSprite.sprite(Util.getTex(movableBarrierImage[0].getFilename()));

        // Layer index 1 draws the object above the default layer at z-order 5; any other value
        // uses z-order 0.
        if (object.getLayerIdx() == 1) {
            parent.addChild(movableBarrier, 5);
        } else {
            parent.addChild(movableBarrier, 0);
        }

        if (object.getReversal() == 1) {
            movableBarrier.setFlipX(true);
        }
        movableBarrier.setAnchorPoint(0.5f, 0.5f);
        movableBarrier.setPosition(object.getPhysicalAttr().getPosition().x,
                Util.revertY(tileNode.getContentSizeRef().height, object.getPhysicalAttr().getPosition().y));


        movableBarrier.setRotation(object.getPhysicalAttr().getRotation());
        movableBarrier.setOpacity(object.getPhysicalAttr().getOpacity());
    }

    private void _createAnimationOnlyObject(ZMDObject object) {
        // The sprite sheet goes onto the parent at the chosen z-order and the animated sprite is
        // added into that sheet, so they share its texture.
        ZMImage[] aniImages = ZMImageManager.instance().getObjectImage(object.getObjectType());

        CCSpriteSheet aniSheet = ZMSpriteSheetCache.instance()
                .addSpriteSheet(aniImages[0].getFilename());

        if (object.getLayerIdx() == 1) {
            parent.addChild(aniSheet, 5);
        } else {
            parent.addChild(aniSheet, 0);
        }

        ZMImage aniImage = aniImages[0];


        // Overwritten by every animation-only object, so the field only keeps the last one's
        // action.
        idleAnim = CCAnimate.action(aniImage.getDuration(), Util
                        .makeFrameAnimation("blinkAnim", aniSheet.getTexture(), aniImage.getSx(),
                                aniImage.getSy(), aniImage.getWidth(), aniImage.getHeight(),
                                aniImage.getLength()), false
        );

        CCSprite aniObject = CCSprite.sprite(aniSheet, CGRect.make(
                aniImage.getSx(), aniImage.getSy(), aniImage.getWidth(),
                aniImage.getHeight()));

        aniObject.setPosition(object.getPhysicalAttr().getPosition().x, Util
                .revertY(tileNode.getContentSizeRef().height, object.getPhysicalAttr().getPosition().y));
        aniObject.setRotation(object.getPhysicalAttr().getRotation());
        aniObject.runAction(CCRepeatForever.action(idleAnim));
        aniSheet.addChild(aniObject);

        if (object.getReversal() == 1) {
            aniObject.setFlipX(true);
        }

        mObject = new ZMObject(
                ZMBarrier
                        .make(CGPoint.zero(),
                                CGSize.make(object.getPhysicalAttr().getWidth() + 30,
                                        object.getPhysicalAttr().getHeight() + 30), object.getPhysicalAttr()
                                        .getRotation()),
                ZMObjectActionType.ANIMATION_ONLY);
        // Traffic lights take the sprite position shifted by (105, -130) instead of the
        // model-space conversion, e.g. a sprite at (400, 300) puts the barrier at (505, 170).
        if (object.getObjectType() == ZMObjectType.ANI_TRAFFIC_LIGHT) {
            mObject.setPosition(CGPoint.ccpAdd(aniObject.getPosition(),
                    CGPoint.ccp(105, -130)));
        } else {
            mObject.setPosition(Util.converToModelSpace(aniObject));
        }
        fieldModel.addBarrier(mObject);
    }

    private void _createFly(ZMDObject object) {
        // The fly field is replaced on each call; callbackFly moves whichever sprite it holds.
        fly = CCSprite.sprite(Util.getTex("field/fly.png"));
        parent.addChild(fly, 5);

        fly.setPosition(object.getPhysicalAttr().getPosition().x, Util
                .revertY(tileNode.getContentSizeRef().height, object.getPhysicalAttr().getPosition().y));


        fly.setRotation(object.getPhysicalAttr().getRotation());
        fly.setOpacity(object.getPhysicalAttr().getOpacity());
        // Starts the wander loop at once: callbackFly queues a move followed by another call to
        // itself.
        fly.runAction(CCCallFuncN.action(this, "callbackFly"));

        if (object.getReversal() == 1) {
            fly.setFlipX(true);
        }
    }

    private void _createCrowObject(ZMDObject object) {
        // Unlike the other models, the crow rectangle is not padded and carries no rotation.
        ZMCrow crowModel = new ZMCrow(ZMRect.make(CGPoint.zero(), CGSize.make(object.getPhysicalAttr().getWidth(), object.getPhysicalAttr().getHeight())));
        fieldModel.addCrow(crowModel);

        ZMVCrow crow = new ZMVCrow(crowModel, parent);

        crow.setPosition(CGPoint.ccp(object.getPhysicalAttr().getPosition().x, Util
                .revertY(tileNode.getContentSizeRef().height, object.getPhysicalAttr().getPosition().y)));
        crow.setRotation(object.getPhysicalAttr().getRotation());


    }

    private void _createitems() {
        ArrayList<ZMDFieldItem> itemList = ZMStageManager.instance().getItemList();

        // A stage without items is skipped.
        if (itemList != null) {
            for (ZMDFieldItem item : itemList) {

                ZMItemBox itemboxModel = new ZMItemBox(
                        ZMBarrier
                                .make(CGPoint.zero(),
                                        CGSize.make(item.getPhysicalAttr().getWidth() + 30, item.getPhysicalAttr().getHeight() + 30),
                                        item.getPhysicalAttr().getRotation()), item);
                fieldModel.addItemBox(itemboxModel);

                // The item box view's setPosition also places its model in model space.
                ZMVItemBox itembox = new ZMVItemBox(itemboxModel, parent, viewWorld);

                itembox.setPosition(CGPoint.ccp(item.getPhysicalAttr().getPosition().x, Util
                        .revertY(tileNode.getContentSizeRef().height, item.getPhysicalAttr().getPosition().y)));

                itembox.setRotation(item.getPhysicalAttr().getRotation());

            }
        }
    }

    /**
     * Creates a static barrier sprite and a padded collision barrier whose position is converted
     * from the sprite.
     */
    private void _createNormalObject(ZMDObject object) {
        ZMImage[] barrierImage = ZMImageManager.instance().getObjectImage(object.getObjectType());

        CCSprite barrier = CCSprite.sprite(Util.getTex(barrierImage[0].getFilename()));

        barrier.setAnchorPoint(0.5f, 0.5f);
        barrier.setPosition(object.getPhysicalAttr().getPosition().x, Util
                .revertY(tileNode.getContentSizeRef().height, object.getPhysicalAttr().getPosition().y));
        barrier.setRotation(object.getPhysicalAttr().getRotation());
        barrier.setOpacity(object.getPhysicalAttr().getOpacity());

        // Z-order is applied when the sprite is added, after its position, rotation and opacity
        // are set.
        if (object.getLayerIdx() == 1) {
            parent.addChild(barrier, 5);
        } else {
            parent.addChild(barrier, 0);
        }

        if (object.getReversal() == 1) {
            barrier.setFlipX(true);
        }

        mObject = new ZMObject(
                ZMBarrier
                        .make(CGPoint.zero(),
                                CGSize.make(object.getPhysicalAttr().getWidth() + 30,
                                        object.getPhysicalAttr().getHeight() + 30), object.getPhysicalAttr()
                                        .getRotation()),
                ZMObjectActionType.NONE);
        mObject.setPosition(Util.converToModelSpace(barrier));
        fieldModel.addBarrier(mObject);

    }

    // 장애물 객체 생성법 처리
    private void _createBarricadeObject(ZMDObject object) {

        // Every defence object gets the NORMAL barricade data, whatever its object type.
        ZMBarricade barricadeModel = new ZMBarricade(ZMBarrier
                .make(CGPoint.zero(),
                        CGSize.make(object.getPhysicalAttr().getWidth() + 30, object
                                .getPhysicalAttr().getHeight() + 30), object.getPhysicalAttr()
                                .getRotation()), ZMDataManager.instance()
                .getBarricade(ZMBarricadeType.NORMAL), modelWorld);
        fieldModel.addBarricade(barricadeModel);
        // The tag equals the barricade's index in barricadeList, since both are set from
        // barricadeIndex before it is incremented.
        barricadeModel.setTag(barricadeIndex);

        ZMVBarricade barricade = new ZMVBarricade(barricadeModel, parent);

        barricade.setPosition(CGPoint.ccp(object.getPhysicalAttr().getPosition().x, Util
                .revertY(tileNode.getContentSizeRef().height, object.getPhysicalAttr().getPosition().y)));
        barricade.setRotation(object.getPhysicalAttr().getRotation());

        barricadeList.add(barricade);

        if (object.getReversal() == 1) {
            barricade.setReversal(true);
        }
        barricadeIndex++;
    }

    /**
     * Returns the live list, in creation order.
     */
    public ArrayList<ZMVBarricade> getBarricade() {
        return barricadeList;
    }

    /**
     * Left empty: the field view does not change after construction.
     */
    @Override
    public void update() {

    }

    @Override
    public void updatePosition() {

    }

    @Override
    public void updateRotation() {

    }

    // fly 액션 콜백 메소드
    public void callbackFly(Object obj) {
        // Each step picks offsets of 0 to 99 on both axes, e.g. Math.random() of 0.37 gives 37;
        // the sign alternates with isMovePlus.
        int posX;
        int posY;

        if (isMovePlus) {
            posX = (int) (Math.random() * 100);
            posY = (int) (Math.random() * 100);
            isMovePlus = false;
        } else {
            posX = -(int) (Math.random() * 100);
            posY = -(int) (Math.random() * 100);
            isMovePlus = true;
        }

        // Moving for 0.2 seconds and then calling back again keeps the fly moving for as long as
        // its actions run.
        fly.runAction(CCSequence.actions(CCMoveTo.action(0.2f,
                CGPoint.ccpAdd(fly.getPosition(), CGPoint.ccp(posX, posY))),
                CCCallFuncN.action(this, "callbackFly")));

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Comes straight from the tile manager rather than from stored state.
     */
    public CGRect getZoneRect() {
        return ZMFieldMapTileManager.instance().getZoneRect();
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }


    public float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }


}
