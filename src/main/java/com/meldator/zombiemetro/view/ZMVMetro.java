/*
 * Assembles a train of numberOfCar cars as two cocos2d nodes, a floor-level node and a ceiling
 * node drawn above it, and registers the matching model objects with the model world. The
 * constructor does all the work: per car it lays out sprites from the fixed position tables,
 * creates floor, window and door models beside their sprites, then adds four invisible walls
 * around the whole train. Afterwards setPosition and setAnchorPoint move both nodes together, and
 * moveAnimationStart and moveAnimationEnd start and stop a shaking loop and a wind sprite that
 * sweeps across the floor.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.collision.ZMRect;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.model.ZMDoor;
import com.meldator.zombiemetro.model.ZMFloor;
import com.meldator.zombiemetro.model.ZMMetro;
import com.meldator.zombiemetro.model.ZMWall;
import com.meldator.zombiemetro.model.ZMWindow;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMViewWorldInterface;
import com.meldator.zombiemetro.type.ZMChairType;
import com.meldator.zombiemetro.type.ZMDoorType;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Builds one car per index, each ZMGameUtil.kCarWidth units wide along x, and keeps the view
 * nodes and the ZMMetro model in step: every floor, window and door sprite gets a matching model
 * object placed from the sprite's position.
 */
public class ZMVMetro extends ZMView {
	/**
	 * Z orders inside the metro node: doors at -1 sit behind the floor and line-belt sheets added
	 * at the default 0, while chairs at 1 are drawn over them.
	 */
	public final static int Z_DOOR = -1;
	public final static int Z_CHAIR = 1;
	public final static int Z_WINDOW = 1;

	/**
	 * Holds one window view per ZMVWindow.TYPE per car, in car order; upgradeWindows and getWindow
	 * both work on this list.
	 */
	private ArrayList<ZMVWindow> windowList = new ArrayList<ZMVWindow>();

	/**
	 * Positions below are relative to a car's left edge; each car adds ZMGameUtil.kCarWidth * i to
	 * x, so car 2's first window sits at x = 134 + 2210 = 2344.
	 */
	private final CGPoint[] lineBeltPos = { CGPoint.make(137f, 548f),
			CGPoint.make(137f, 269f) };

	/**
	 * Window slots indexed by ZMVWindow.TYPE ordinal; the first three lie at the top of a car (y
	 * 620) and the last three at the bottom (y 144).
	 */
	private final CGPoint[] windowPos = { CGPoint.make(134f, 620f),
			CGPoint.make(494f, 620f), CGPoint.make(857f, 620f),
			CGPoint.make(134f, 144f), CGPoint.make(494f, 144f),
			CGPoint.make(857f, 144f) };

	/**
	 * Door slots indexed by ZMDoor.DOOR_TYPE ordinal, two per side, which is why doorSheet is
	 * sized numberOfCar * 4.
	 */
	private final CGPoint[] doorPos = { CGPoint.make(342f, 627f),
			CGPoint.make(702f, 627f), CGPoint.make(342f, 157f),
			CGPoint.make(702f, 157f) };

	/**
	 * Chair slots indexed by ZMVChair.TYPE ordinal; chairSheet is sized numberOfCar * 6 to match.
	 */
	private final CGPoint[] chairPos = { CGPoint.make(139f, 580f),
			CGPoint.make(482f, 580f), CGPoint.make(836f, 580f),
			CGPoint.make(139f, 216f), CGPoint.make(482f, 216f),
			CGPoint.make(836f, 216f) };

	/**
	 * Carries the floor-level sprites, while metroCeiling carries the ceiling, shadow and roof
	 * sheets and is added to the parent at z 5 so it draws over the metro node.
	 */
	private final CCNode metro;
	private final CGSize metroSize;
	private final CCNode metroCeiling;
	private final int numberOfCar;

	private final ZMMetro metroModel;
	/**
	 * floor and wind are reassigned for every car, so after the constructor they refer to the last
	 * car's sprites, and the wind animation reads both.
	 */
	private CCSprite floor;
	private CCSprite wind;


	/**
	 * Needs numberOfCar of at least 1, since floor and wind are only set inside the loop and the
	 * wind animation uses them. section picks the line-belt texture, so section 0 loads
	 * metro/section_1.png.
	 */
	public ZMVMetro(int numberOfCar, int section, CCLayer parent,
			ZMViewWorldInterface viewWorld, ZMModelWorldInterface modelWorld) {
		super(null);
		this.metroModel = new ZMMetro(numberOfCar, modelWorld);
		modelWorld.addMetro(metroModel);

		this.metro = CCNode.node();
		this.metroCeiling = CCNode.node();
		this.numberOfCar = numberOfCar;
		this.metroSize = CGSize.zero();

		/// for door
		CCSpriteSheet doorSheet = CCSpriteSheet.spriteSheet(Util
				.getTex(ZMImageManager.instance()
						.getDoor(ZMDoorType.DEFAULT)[0].getFilename()),
						numberOfCar * 4);
		metro.addChild(doorSheet, Z_DOOR);

		/// for chair
		CCSpriteSheet chairSheet = CCSpriteSheet.spriteSheet(Util
				.getTex(ZMImageManager.instance()
						.getChair(ZMChairType.DEFAULT)[0].getFilename()),
						numberOfCar * 6);
		metro.addChild(chairSheet, Z_CHAIR);

		/// for metro floor
		CCSpriteSheet floorSheet = CCSpriteSheet.spriteSheet(Util
				.getTex("metro/metro_floor.png"), numberOfCar);
		metro.addChild(floorSheet);

		/// for lineBelt
		CCSpriteSheet lineSheet = CCSpriteSheet.spriteSheet(Util
				.getTex("metro/section_" + (section + 1) + ".png"),
				numberOfCar * 2);
		metro.addChild(lineSheet);

		/// for metro Ceiling, shadow, roof
		CCSpriteSheet ceilingSheet = CCSpriteSheet.spriteSheet(Util
				.getTex("metro/metro_ceiling.png"), numberOfCar);
		// The three ceiling sheets are added in this order, so the shadow draws over the ceiling
		// and the roof over both.
		metroCeiling.addChild(ceilingSheet);
		CCSpriteSheet shadowSheet = CCSpriteSheet.spriteSheet(Util
				.getTex("metro/shadow.png"), numberOfCar);
		metroCeiling.addChild(shadowSheet);
		CCSpriteSheet roofSheet = CCSpriteSheet.spriteSheet(Util
				.getTex("metro/metro_roof.png"), numberOfCar);
		metroCeiling.addChild(roofSheet);

		for (int i = 0; i < numberOfCar; i++) {
			// 바닥 시트
			this.floor = CCSprite.sprite(floorSheet, CGRect.make(CGPoint
					.zero(), floorSheet.getTexture().getContentSize()));
			floor.setAnchorPoint(CGPoint.zero());
			// Every per-car sprite is offset by kCarWidth * i, so car 0 starts at x 0 and each
			// later car starts where the previous one ends.
			floor.setPosition(ZMGameUtil.kCarWidth * i, 0.0f);
			floorSheet.addChild(floor);

			this.wind = CCSprite.sprite(Util.getTex("metro/wind.png"));
			wind.setAnchorPoint(0f, 0f);
			// The wind starts just right of the car's floor and stays hidden until
			// moveAnimationStart runs.
			wind.setPosition(ZMGameUtil.kCarWidth * i
					+ floor.getContentSize().width, 0.0f);
			metro.addChild(wind);
			wind.setVisible(false);

			// 라인벨트
			for (int j = 0; j < lineBeltPos.length; j++) {
				CCSprite lineBelt = CCSprite.sprite(lineSheet, CGRect.make(
						CGPoint.zero(), lineSheet.getTexture()
								.getContentSize()));
				// Anchored at the top-left, so each lineBeltPos y is the belt's top edge.
				lineBelt.setAnchorPoint(0f, 1f);
				lineBelt.setPosition(ZMGameUtil.kCarWidth * i
						+ lineBeltPos[j].x, lineBeltPos[j].y);
				lineSheet.addChild(lineBelt);
			}

			// Floor 모델
			ZMFloor floorModel = new ZMFloor(ZMRect.make(CGPoint.zero(),
					CGSize.make(900f, 310f)));
			// The model position is converted from the sprite, so the sprite must be placed before
			// this call.
			floorModel.setPosition(Util.converToModelSpace(floor));
			floorModel.setVisibility(ZMArea.Visibility.INVISIBLE);
			metroModel.addFloor(floorModel);

			// Bridges join neighbouring cars only, so n cars get n - 1 of them; each sits on the
			// boundary x = (i + 1) * kCarWidth at y 360 and adds its own 220 by 190 floor model.
			if (i + 1 < numberOfCar) {
				// 버스사이 연결 전면 sprite
				CCSprite bridge = CCSprite.sprite(Util
						.getTex("metro/metro_bridge.png"));
				bridge.setAnchorPoint(0f, 0.5f);
				bridge.setPosition((i + 1) * ZMGameUtil.kCarWidth, 360f);
				metro.addChild(bridge);

				ZMFloor bridgeModel = new ZMFloor(ZMRect.make(CGPoint.zero(),
						CGSize.make(220f, 190f)));
				bridgeModel.setPosition(Util.converToModelSpace(bridge));
				bridgeModel.setVisibility(ZMArea.Visibility.INVISIBLE);
				metroModel.addFloor(bridgeModel);
			}

			// window sprite
			ZMWindowType ownWindowType = ZMUserDataManager.getInstance()
					.getCurrUserData().getWindowType();
			for (ZMVWindow.TYPE type : ZMVWindow.TYPE.values()) {
				ZMWindow windowModel = new ZMWindow(ZMRect.make(CGPoint
						.make(0f, 0f), CGSize.make(ZMImageManager.instance()
						.getWindow(ownWindowType)[0].getWidth(), 10f)),
						ZMDataManager.instance().getWindow(ownWindowType));
				metroModel.addWindow(windowModel);
				ZMVWindow window = new ZMVWindow(windowModel, type, metro);
				// TYPE ordinal indexes windowPos, so the enum order has to match the table, and an
				// enum with more than six constants would run past its end.
				window.setPosition(CGPoint
						.make(windowPos[type.ordinal()].x
								+ ZMGameUtil.kCarWidth * i,
								windowPos[type.ordinal()].y));
				windowList.add(window);
			}
			
			for (ZMDoor.DOOR_TYPE type : ZMDoor.DOOR_TYPE.values()) {
				// DoorSprite 는 CCSpriteSheet 로 그려지므로 CCNode에 Add하지 않음.
				ZMDoor doorModel = new ZMDoor(ZMRect.make(CGPoint.make(0f,0f), 
						CGSize.make(ZMImageManager.instance().getDoor(ZMDoorType.DEFAULT)[0].getWidth(), 10f)), type);
				metroModel.addDoor(doorModel);
				// The door view draws through doorSheet, and like windows and chairs it is
				// positioned after creation.
				ZMVDoor door = new ZMVDoor(doorModel, doorSheet);
				door.setPosition(CGPoint.make(doorPos[type.ordinal()].x
						+ ZMGameUtil.kCarWidth * i, doorPos[type.ordinal()].y));
			}

			for (ZMVChair.TYPE type : ZMVChair.TYPE.values()) {
				// Chairs get no model object; they are only drawn, through chairSheet.
				ZMVChair chair = new ZMVChair(type, chairSheet);
				chair.setPosition(CGPoint
						.make(chairPos[type.ordinal()].x
								+ ZMGameUtil.kCarWidth * i,
								chairPos[type.ordinal()].y));
			}

			CCSprite ceiling = CCSprite.sprite(ceilingSheet, CGRect.make(
					CGPoint.zero(), ceilingSheet.getTexture().getContentSize()));
			ceiling.setAnchorPoint(CGPoint.zero());
			ceiling.setPosition(ZMGameUtil.kCarWidth * i, 0.0f);
			ceilingSheet.addChild(ceiling);

			CCSprite shadow = CCSprite.sprite(shadowSheet, CGRect.make(CGPoint
					.zero(), shadowSheet.getTexture().getContentSize()));
			shadow.setAnchorPoint(CGPoint.zero());
			shadow.setPosition(ZMGameUtil.kCarWidth * i, 0.0f);
			shadowSheet.addChild(shadow);

			// left end: bridge roof and roof before the first car
			if (i == 0) {
				CCSprite bridge = CCSprite.sprite(Util
						.getTex("metro/metro_bridge_roof.png"));
				bridge.setAnchorPoint(0f, 0.5f);
				bridge.setPosition(i * ZMGameUtil.kCarWidth, 360f);
				metro.addChild(bridge);
				
				CCSprite roof = CCSprite.sprite(roofSheet, CGRect.make(CGPoint
						.zero(), roofSheet.getTexture().getContentSize()));
				roof.setAnchorPoint(CGPoint.zero());
				// For i == 0 this is -kCarWidth, so this roof piece lies one car width left of the
				// train.
				roof.setPosition((i-1) * ZMGameUtil.kCarWidth, 0.0f);
				roofSheet.addChild(roof);
			}

			// right end: bridge roof and roof after the last car
			if (i == numberOfCar - 1) {
				CCSprite bridge = CCSprite.sprite(Util
						.getTex("metro/metro_bridge_roof.png"));
				bridge.setAnchorPoint(0f, 0.5f);
				bridge.setPosition((i + 1) * ZMGameUtil.kCarWidth, 360f);
				metro.addChild(bridge);
				
				CCSprite roof = CCSprite.sprite(roofSheet, CGRect.make(CGPoint
						.zero(), roofSheet.getTexture().getContentSize()));
				roof.setAnchorPoint(CGPoint.zero());
				// With i the last index, (i + 1) * kCarWidth equals the total train width, so this
				// roof piece starts just past the last car.
				roof.setPosition((i+1) * ZMGameUtil.kCarWidth, 0.0f);
				roofSheet.addChild(roof);
			}

			// After the loop the width is numberOfCar * ZMGameUtil.kCarWidth, e.g. 3315 for 3 cars; the
			// height is fixed at 720.
			metroSize.width += ZMGameUtil.kCarWidth;
		}
		metroSize.height = 720f;

		// The walls enclose more than the train: the side walls stand 552 beyond each end and are
		// 1440 tall at y 360, the top wall sits at y 1080 and the bottom at y -360, i.e. 720
		// beyond each edge of the 0 to 720 car height, and both are one car width longer than the
		// train.
		ZMWall leftWall = new ZMWall(ZMRect.make(CGPoint.make(-552f, metroSize.height / 2), 
				CGSize.make(10f, 1440f)));
		leftWall.setVisibility(ZMArea.Visibility.INVISIBLE);
		ZMWall rightWall = new ZMWall(ZMRect.make(CGPoint.make(metroSize.width + 552f, metroSize.height / 2), 
				CGSize.make(10f, 1440f)));
		rightWall.setVisibility(ZMArea.Visibility.INVISIBLE);
		ZMWall topWall = new ZMWall(ZMRect.make(CGPoint.make((metroSize.width / 2), 1080f), 
				CGSize.make(metroSize.width + ZMGameUtil.kCarWidth, 10f)));
		topWall.setVisibility(ZMArea.Visibility.INVISIBLE);
		ZMWall btmWall = new ZMWall(ZMRect.make(CGPoint.make((metroSize.width / 2), -360f), 
				CGSize.make(metroSize.width + ZMGameUtil.kCarWidth, 10f)));
		btmWall.setVisibility(ZMArea.Visibility.INVISIBLE);
		
		// Walls go straight to the model world rather than to metroModel.
		modelWorld.addWall(leftWall);
		modelWorld.addWall(rightWall);
		modelWorld.addWall(topWall);
		modelWorld.addWall(btmWall);
		
		// Both nodes get the same size so an anchor point maps to the same spot on each.
		metro.setContentSize(metroSize);
		metroCeiling.setContentSize(metroSize);
		parent.addChild(metro);
		parent.addChild(metroCeiling, 5);
	}

	/**
	 * Applies to both nodes so the ceiling layer stays aligned with the floor layer; setPosition
	 * does the same.
	 */
	public void setAnchorPoint(CGPoint pos) {
		metro.setAnchorPoint(pos);
		metroCeiling.setAnchorPoint(pos);
	}

	public void setPosition(CGPoint pos) {
		metro.setPosition(pos);
		metroCeiling.setPosition(pos);
	}

	public CGPoint getPosition() {
		return metro.getPositionRef();
	}

	/**
	 * Reaches every window of every car through windowList.
	 */
	public void upgradeWindows() {
		for (ZMVWindow window : windowList) {
			window.upgradeWindow();
		}
	}

	public ArrayList<ZMVWindow> getWindow() {
		return windowList;
	}

	/**
	 * No per-frame work: once built, the train's sprites only move through setPosition and the
	 * animations.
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

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * CCMoveTo targets absolute points, so each cycle sets the nodes to (0, -6) and (0, 6)
	 * regardless of an earlier x, ending at (0, 6). One cycle lasts 0.4 + 4 * 0.06 + 0.3 = 0.94 s.
	 */
	public void moveAnimationStart() {
		// 전철 진동
		CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions(
				CCDelayTime.action(0.4f), CCMoveTo.action(0.06f, CGPoint.ccp(
						0, -6)), CCMoveTo.action(0.06f, CGPoint.ccp(0, 6)),
				CCMoveTo.action(0.06f, CGPoint.ccp(0, -6)), CCMoveTo.action(
						0.06f, CGPoint.ccp(0, 6)), CCDelayTime
						.action(0.3f)));

		metro.runAction(repeat);
		// One action instance can drive only one node, so the ceiling gets its own copy.
		metroCeiling.runAction(repeat.copy());

		// 바람
		wind.runAction(CCRepeatForever.action(CCSequence.actions(CCCallFunc
				.action(this, "callbackSetWind"), CCMoveBy.action(0.2f,
				CGPoint.ccp(-floor.getContentSize().width, 0)), CCCallFunc
				.action(this, "callbackRemoveWind"))));
	}

	public void callbackSetWind() {
		wind.setVisible(true);
	}

	// 다시 시작자리로 세팅
	public void callbackRemoveWind() {
		// The new y is uniform in [0, 900), while x returns to where this pass began by undoing
		// the floor-width slide.
		float random = (float) Math.random() * 900;
		wind.setVisible(false);
		wind.setPosition(wind.getPosition().x + floor.getContentSize().width,
				random);
	}

	/**
	 * Stops the shaking and the wind on all three nodes and hides the wind; positions stay
	 * wherever the last move left them.
	 */
	public void moveAnimationEnd() {
		metro.stopAllActions();
		metroCeiling.stopAllActions();
		wind.stopAllActions();
		wind.setVisible(false);
	}

}
