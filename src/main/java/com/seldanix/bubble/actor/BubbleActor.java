/*
 * Draws and animates one pooled bubble on a staggered grid. Row h and column l map to a centred
 * position, and the colour type picks either an atlas region or an attached Spine child actor.
 * Setters change the type and flags. act advances per-frame tweens (shrink-and-grow recolour,
 * ghost fade), and draw reads their results through changeColorf and currentAlpha. The delayed
 * methods only queue scene2d actions that start those tweens later. reset returns the mutable
 * state to its declared defaults so a pool can reuse the instance, keeping the constructor's atlas
 * regions and tail actor.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.BubbleState;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyMathUtils;

import java.util.ArrayList;

public class BubbleActor extends Group implements Pool.Poolable {
	/**
	 * Bubble radius: the actor is 2r = 65 units square, and neighbouring columns sit 65 apart.
	 */
	public static final float r=32.5f;
	/**
	 * Horizontal margin before column 0, so an even-row bubble at l=0 is centred at x = 0*65 + 2.5
	 * + 32.5 = 35.
	 */
	public static final float left=2.5f;
	/**
	 * Vertical overlap between rows: calcY steps each row down by 65 - 10 = 55 rather than a full
	 * diameter.
	 */
	public static final float INTERVAL=10;
	/**
	 * Values of isSubOrAdd that make draw add the sub2 or add2 overlay; 0 draws neither.
	 */
	public static final int BALLSUB = 1;
	public static final int BALLADD = 2;


	/**
	 * 长按增减球球改变颜色的贴图
	 */
	private final TextureRegion changeTr;
	/**
	 * Ghost overlays: ghostTr is the normal look, and ghostDarkTr is drawn 5 units lower at 0.8
	 * alpha when the bubble is in its faded look.
	 */
	private final TextureRegion ghostTr;
	private final TextureRegion ghostDarkTr;
	private final TextureRegion subTr;
	private final TextureRegion addTr;
	private final TextureRegion dyeTr;

	/**
	 * Base bubble image chosen by setTexture. It is null for prop bubbles and after reset, and the
	 * CLOUD and CRYSTAL cases leave it unchanged; draw skips it when null.
	 */
	private TextureRegion circleTr;
	private LevelInfo.ColorType colorType;
	private LevelInfo.ColorType crystalReadyColor;
	/**
	 * Grid row and column; odd rows are shifted r to the right of even rows.
	 */
	private int h, l;
	/**消除的顺序*/
	private int dealOrder = 0;
	/**
	 * ghostType values. GHOSTHIDE and GHOSTSHOW equal the ghostState codes for fade-in (1) and
	 * fade-out (2), which addDelayGhost relies on when it copies one into the other.
	 */
	public static final int GHOSTNO = 0;
	public static final int GHOSTHIDE = 1;
	public static final int GHOSTSHOW = 2;
	/**
	 * 气泡是个幽灵泡
	 * 0,为非幽灵泡
	 * 1,幽灵泡,完全显示
	 * 2,幽灵泡,半透明
	 */
	private int ghostType = GHOSTNO;
	/**
	 * 冰球耐久度
	 */
	private int iceNum = 3;
	/**
	 * 气泡的道具类型
	 * -1:非道具气泡
	 */
	private int propType = -1;

	/**
	 * 该球是否消除
	 */
	private boolean isDeal = true;
	/**
	 * 该球是否为长按变色球
	 */
	private boolean isChangeColor = false;
	/**
	 * 间隔镂空球当前是否显示镂空
	 */
	private boolean isHoleShow = false;
	/***
	 * 该球是否已做道具处理
	 */
	private boolean isPropDeal = false;
	/**0,什么都不是,1,减球,2,加球*/
	private int isSubOrAdd=0;

	/**
	 * Palette for random recolours. setChangeColor, addDelayChangeColor and the RANDOMCOLOR case
	 * index it directly, so one of the setBubbleActor overloads that take allColors must run
	 * first.
	 */
	private ArrayList<LevelInfo.ColorType> allColors;


	/**
	 * When true, draw renders tailActor after the bubble; act moves the tail's point every frame
	 * either way.
	 */
	private boolean isTail = false;
	private boolean isWoodDeal = false;
	/**
	 * 该球是否为染色球
	 */
	private boolean isDye = false;
	public boolean isDye() {
		return isDye;
	}

	public void setDye(boolean isDye) {
		this.isDye = isDye;
	}

	/**
	 * 点击染色球记录的点击坐标
	 */
	private float dyePosX = -1;
	private float dyePosY = -1;
	public void setDyePos(float dyePosX,float dyePosY){
		this.dyePosX = dyePosX;
		this.dyePosY = dyePosY;
	}

	public float getDyePosX() {
		return dyePosX;
	}

	public float getDyePosY() {
		return dyePosY;
	}

	public BubbleState getState() {
		return state;
	}

	public void setState(BubbleState state) {
		this.state = state;
	}

	public LevelInfo.ColorType getCrystalReadyColor() {
		return crystalReadyColor;
	}

	public void setCrystalReadyColor(LevelInfo.ColorType crystalReadyColor) {
		this.crystalReadyColor = crystalReadyColor;
	}

	public int getIsSubOrAdd() {
		return isSubOrAdd;
	}

	public void setIsSubOrAdd(int isSubOrAdd) {
		this.isSubOrAdd = isSubOrAdd;
	}

	public boolean isPropDeal() {
		return isPropDeal;
	}

	public void setPropDeal(boolean propDeal) {
		isPropDeal = propDeal;
	}

	private MySpineActor spineActor = null;
	private BubbleState state=BubbleState.BSTAY;
	/**
	 * Scale applied only to the base image during the recolour tween; it steps by 0.2 per frame
	 * between 1 and about 0.
	 */
	private float changeColorf=1;
	/**
	 * 0为不动画,1为缩小,2为变大
	 */
	private int changeState=0;
	/**
	 * 0为不动画,1为渐显,2为渐隐
	 */
	private int ghostState=0;

	public MySpineActor getSpineActor() {
		return spineActor;
	}

	public int getIceNum() {
		return iceNum;
	}

	/**
	 * Re-runs setTexture. An ICE bubble therefore swaps from the Spine effect (durability 3) to
	 * the bq region for the new count; subIceNum does not retexture.
	 */
	public void setIceNum(int iceNum) {
		this.iceNum = iceNum;
		setTexture(colorType);
	}

	public boolean isWoodDeal() {
		return isWoodDeal;
	}

	public void setWoodDeal(boolean woodDeal) {
		isWoodDeal = woodDeal;
	}

	/**
	 * Lowers durability by one, never below 0, and returns the new value. The image stays the same
	 * until setIceNum or setTexture runs.
	 */
	public int subIceNum(){
		if (iceNum>0){
			iceNum--;
		}
		return iceNum;
	}

	public int getGhostType() {
		return ghostType;
	}

	/**
	 * Sets the ghost look instantly, with no fade: GHOSTSHOW starts at alpha 0.3, and every other
	 * value starts at full alpha.
	 */
	public void setGhostType(int ghostType) {
		this.ghostType = ghostType;
		this.currentAlpha = ghostType==GHOSTSHOW? ghostAlpha : 1;
	}

	public boolean isChangeColor() {
		return isChangeColor;
	}

	/**
	 * Turning this on picks a random palette colour now and starts the shrink phase; act applies
	 * the new texture only after the grow phase ends. Turning it off leaves the colour and the
	 * tween as they are.
	 */
	public void setChangeColor(boolean isChangeColor) {
		this.isChangeColor = isChangeColor;
		if (this.isChangeColor){
			//随机选一种颜色
			colorType = allColors.get(MathUtils.random(allColors.size() - 1));
			changeState = 1;
		}
	}

	/**
	 * Only INTERVALHOLE bubbles toggle; other types ignore the call.
	 */
	public void intervalHoleChange(){
		if (colorType == LevelInfo.ColorType.INTERVALHOLE){
			setHoleShow(!isHoleShow());
		}
	}

	public boolean isHoleShow() {
		return isHoleShow;
	}

	public void setHoleShow(boolean isHoleShow) {
		this.isHoleShow = isHoleShow;
	}

	public int getDealOrder() {
		return dealOrder;
	}

	public void setDealOrder(int dealOrder) {
		this.dealOrder = dealOrder;
	}

	public boolean isDeal() {
		return isDeal;
	}

	public void setDeal(boolean deal) {
		isDeal = deal;
	}

	public LevelInfo.ColorType getColorType() {
		return colorType;
	}

	/**
	 * Stores the type without touching the image or the Spine effect, unlike setColorType.
	 */
	public void setColorInfo(LevelInfo.ColorType colorType) {
		this.colorType = colorType;
	}

	public void setColorType(LevelInfo.ColorType colorType) {
		this.colorType = colorType;
		//不是水晶球且已有特效时,先播放特效再换贴图
		if((colorType != LevelInfo.ColorType.CRYSTAL) && (spineActor!=null)){
			spineActor.clearActions();
			spineActor.getAnimationState().setAnimation(0, "animation",false);
			spineActor.addAction(Actions.delay(0.05f,Actions.run(()->{
				setTexture(colorType);
			})));
		}else{
			setTexture(colorType);
		}
	}

	@Override
	public String toString() {
		return "BubbleActor{" +
				"h=" + h +
				", l=" + l +
				'}';
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getL() {
		return l;
	}

	public void setL(int l) {
		this.l = l;
	}

	public int getPropType() {
		return propType;
	}

	/**
	 * Loads the overlay regions once per instance and sizes the actor to 65 x 65 with a centred
	 * origin, so scaling and rotation pivot on the bubble centre.
	 */
	public BubbleActor() {
		this.changeTr = Assets.getInstance().getGameAtlas().findRegion("teshu1");
		this.ghostTr = Assets.getInstance().getGameAtlas().findRegion("ghostp");
		this.ghostDarkTr = Assets.getInstance().getGameAtlas().findRegion("ghostpp");
		this.subTr = Assets.getInstance().getGameAtlas().findRegion("sub2");
		this.addTr = Assets.getInstance().getGameAtlas().findRegion("add2");
		this.dyeTr = Assets.getInstance().getGameAtlas().findRegion("dyeball");
        setSize(r * 2 , r * 2 );
        setOrigin(Align.center);

		tailActor=new TailActor();
		tailActor.setPosition(r/2,r/2);
		tailActor.setPoint(r/2,r/2);
    }

	/**
	 * Also stores the palette and makes the bubble ignore touches.
	 */
	public void setBubbleActor(float x, float y, LevelInfo.ColorType colorType, ArrayList<LevelInfo.ColorType> allColors){
		setBubbleActor(x,y,colorType);
		this.allColors = allColors;
		this.setTouchable(Touchable.disabled);
	}

	public void setBubbleActor(float x, float y, LevelInfo.ColorType colorType) {
		this.setPosition(x, y);
		setColorType(colorType);
	}
	/**
	 * Prop bubbles draw no base image. A Spine group from SPINE_PROPBALLS[propType] is scaled to
	 * 0.6 and centred 2 units above the middle, so propType must be a valid index into that array.
	 */
	public void setBubbleActor(float x, float y, int propType) {
	    this.setPosition(x, y);
		this.propType = propType;
		this.circleTr = null;
		MySpineGroup group = new MySpineGroup(Constant.SPINE_PROPBALLS[propType]);
		group.setScale(0.6f);
		group.setAnimation("animation");
		group.setPosition(getWidth() * 0.5f, getHeight() * 0.5f + 2, Align.center);
		addActor(group);
	}

	/**
	 * Places the bubble by grid cell, with y as the reference for calcY. Example: h=1, l=2, y=1000
	 * gives x = 130 + 2.5 + 65 = 197.5 and y = 1000 - 65 - 32.5 + 10 = 912.5.
	 */
	public void setBubbleActor(int h, int l, float y, LevelInfo.ColorType colorType, ArrayList<LevelInfo.ColorType> allColors){
		this.allColors = allColors;
		this.h = h;
		this.l = l;
		/**
		 * 交错移动
		 */
		float x = (h % 2 == 0) ? l * 2 * r + left + r : l * 2 * r + left + 2 * r;
		float py = calcY(y, h);
		this.setPosition(x, py);
		setColorType(colorType);
	}

	@Override
	public void setPosition(float x, float y) {
		// Every position set through this class is the bubble centre, not the lower-left corner;
		// the grid formulas are written for centres. getX and getY still return the lower-left
		// corner.
		super.setPosition(x, y, Align.center);
	}

	/**
	 * Returns the centre for the stored h and l, using the same formula as setBubbleActor, without
	 * moving the actor.
	 */
	public Vector2 getRealPosition(float y){
		Vector2 v = new Vector2();
		if (h % 2 == 0) {
			/**判断是单排还是双排数字*/
			v.x = l * 2 * r + left + r;
		} else {
			v.x = l * 2 * r + left + 2f * r;
		}
		v.y =  calcY(y, h);
		return  v;
	}

	public static float getRealx(int h,int l){
		return (h % 2 == 0) ? l * 2 * r + left + r : l * 2 * r + left + 2 * r;
	}

	/**
	 * Maps a colour type to a base region or a Spine effect. Each effect is built only while
	 * spineActor is null, is centred on the bubble, and is reused afterwards.
	 */
	public void setTexture(LevelInfo.ColorType value) {
		switch (value) {
			case PURPLE:
				circleTr = Assets.getInstance().getGameAtlas().findRegion("1");
				break;
			case GREEN:
				circleTr = Assets.getInstance().getGameAtlas().findRegion("2");
				break;
			case CBLUE:
				circleTr = Assets.getInstance().getGameAtlas().findRegion("3");
				break;
			case DBLUE:
				circleTr = Assets.getInstance().getGameAtlas().findRegion("4");
				break;
			case RED:
				circleTr = Assets.getInstance().getGameAtlas().findRegion("5");
				break;
			case ORANGE:
				circleTr = Assets.getInstance().getGameAtlas().findRegion("6");
				break;
			case WOOD:
				circleTr = Assets.getInstance().getGameAtlas().findRegion("teshu4");
				break;
			case HOLE:
				circleTr = Assets.getInstance().getGameAtlas().findRegion("teshu2");
				break;
			case ICE:
				// Full durability shows the animated ice. Any lower count removes that effect and
				// uses the region named bq plus the count, for example bq2.
				if (getIceNum() == 3){
					if (spineActor == null) {
						spineActor = new MySpineActor(Constant.SPINE_SPECIAL_ICE);
						spineActor.setOrigin(Align.center);
						Vector2 v = new Vector2(getX(Align.center),getY(Align.center));
						this.stageToLocalCoordinates(v);
						spineActor.setPosition(v.x,v.y,Align.center);
						spineActor.getAnimationState().setAnimation(0,"animation",false);
						addActor(spineActor);
					}
				}else {
					if (spineActor!=null){
						spineActor.clear();
						spineActor.remove();
						spineActor = null;
					}
					circleTr = Assets.getInstance().getGameAtlas().findRegion("bq"+getIceNum());
				}
				break;
			// Cloud adds only the Spine effect and keeps whatever base image was already set.
			case CLOUD:
				if (spineActor == null) {
					spineActor = new MySpineActor("spine/cloud.json");
					spineActor.setOrigin(Align.center);
					Vector2 v = new Vector2(getX(Align.center),getY(Align.center));
					this.stageToLocalCoordinates(v);
					spineActor.setPosition(v.x,v.y,Align.center);
					spineActor.getAnimationState().setAnimation(0,"animation2",false);
					addActor(spineActor);
				}
				break;
			case CRYSTAL:
				if (spineActor == null) {
					spineActor = new MySpineActor(Constant.SPINE_SPECIAL_FOG);
					spineActor.setOrigin(Align.center);
					Vector2 v = new Vector2(getX(Align.center),getY(Align.center));
					this.stageToLocalCoordinates(v);
					spineActor.setPosition(v.x,v.y,Align.center);
					spineActor.getAnimationState().setAnimation(0,"animation3",false);
					// When the one-shot "animation" track finishes, as setColorType plays when a
					// crystal becomes another colour, the fog effect detaches itself. spineActor
					// is then nulled so a later effect can be created.
					spineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
						@Override
						public void complete(AnimationState.TrackEntry entry) {
							super.complete(entry);
							if ("animation".equals(entry.getAnimation().getName()) && spineActor!=null){
								spineActor.remove();
								spineActor.clear();
								spineActor = null;
							}
						}
					});
					addActor(spineActor);
				}
				break;
			case INTERVALHOLE:
				circleTr = Assets.getInstance().getGameAtlas().findRegion("teshu7");
				break;
			// Resolves through setColorType, so the stored type becomes the palette entry picked
			// here.
			case RANDOMCOLOR:
				//随机选一种颜色
				setColorType(allColors.get(MathUtils.random(allColors.size() - 1)));
				break;
			default:
				circleTr = Assets.getInstance().getGameAtlas().findRegion("2");
				break;
		}
	}


	@Override
	public void act(float delta) {
		super.act(delta);
		// Keeps the tail's head on the bubble centre every frame, even while the tail is not
		// drawn.
		if(tailActor!=null){
			tailActor.setPoint(getX(Align.center),getY(Align.center));
		}

		/**
		 * 长按变色球的缩小再放大切换动画
		 */
		if (changeState == 1){
			if (changeColorf > 0) {
				changeColorf -= 0.2f;
			}else {
				changeState = 2;
			}
		}else if (changeState == 2){
			if (changeColorf < 1){
				changeColorf += 0.2f;
			}else {
				if (isChangeColor){
					setTexture(getColorType());
				}
				changeState = 0;
			}
		}
		// Ghost fade at 0.14 alpha per frame. The value is snapped to exactly 0.3 or 1 at the end
		// because draw compares currentAlpha with == to choose between the dark and normal ghost
		// images.
		if (ghostState == 2){
			if (MyMathUtils.conversionPoint(currentAlpha)>MyMathUtils.conversionPoint(ghostAlpha)){
				currentAlpha -= 0.14f;
			}else {
				currentAlpha = ghostAlpha;
				ghostState = 0;
			}
		}else if (ghostState == 1){
			if (MyMathUtils.conversionPoint(currentAlpha)<1){
				currentAlpha += 0.14f;
			}else {
				currentAlpha = 1;
				ghostState = 0;
			}
		}
	}

	/**
	 * 幽灵泡更换透明度
	 */
	private float currentAlpha = 1;
	private static final float ghostAlpha = 0.3f;
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Children (Spine effects, prop group) are drawn first, so every region drawn below lies
		// on top of them.
		super.draw(batch, parentAlpha);
		// Saved as a packed float so the tints set below can be undone before the tail is drawn.
		float preColor = batch.getPackedColor();
		/**
		 * 幽灵泡绘制透明度
		 */
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha * currentAlpha);
		if (circleTr != null) {
			// Only the base image follows the recolour scale; the overlays stay at actor scale.
			drawCircle(batch, circleTr, getX(), getY(), getOriginX(), getOriginY(),
					circleTr.getRegionWidth(), circleTr.getRegionHeight(), getScaleX() * changeColorf, getScaleY() * changeColorf, getRotation());
		}
		if (isChangeColor){
			drawCircle(batch, changeTr, getX(), getY(), getOriginX(), getOriginY(),
					changeTr.getRegionWidth(), changeTr.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
		}
		if (isSubOrAdd==BALLSUB){
			drawCircle(batch, subTr, getX(), getY(), getOriginX(), getOriginY(),
					subTr.getRegionWidth(), subTr.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
		}
		if (isSubOrAdd==BALLADD){
			drawCircle(batch, addTr, getX(), getY(), getOriginX(), getOriginY(),
					addTr.getRegionWidth(), addTr.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
		}
		// GHOSTSHOW shows the dark ghost only once fully faded to 0.3. GHOSTHIDE shows the normal
		// ghost only at full alpha. So while either fade runs, the opposite image is drawn.
		if (ghostType == GHOSTSHOW){
			/**透明度降到最低时,绘制暗色幽灵图*/
			if (currentAlpha == ghostAlpha){
				// The dark ghost ignores currentAlpha and uses 0.8 of the actor alpha instead.
				batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha * 0.8f);
				drawCircle(batch, ghostDarkTr, getX(), getY() - 5, getOriginX(), getOriginY(),
						ghostDarkTr.getRegionWidth(), ghostDarkTr.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
			}else {
				drawCircle(batch, ghostTr, getX(), getY(), getOriginX(), getOriginY(),
						ghostTr.getRegionWidth(), ghostTr.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
			}
		}else if(ghostType == GHOSTHIDE){
			/**完全显示时绘制普通幽灵图,否则绘制暗色幽灵图*/
			if (currentAlpha == 1){
				drawCircle(batch, ghostTr, getX(), getY(), getOriginX(), getOriginY(),
						ghostTr.getRegionWidth(), ghostTr.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
			}else {
				batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha * 0.8f);
				drawCircle(batch, ghostDarkTr, getX(), getY() - 5, getOriginX(), getOriginY(),
						ghostDarkTr.getRegionWidth(), ghostDarkTr.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
			}
		}
		if (isDye){
			drawCircle(batch, dyeTr,getX(),getY(),getOriginX(),getOriginY(),
					dyeTr.getRegionWidth(),dyeTr.getRegionHeight(),getScaleX(),getScaleY(),getRotation());
		}
		batch.setPackedColor(preColor);

		if(isTail && tailActor!=null){
			tailActor.draw(batch,parentAlpha);
		}
	}

	private void drawCircle(Batch batch, TextureRegion textureRegion, float x, float y, float originX, float originY,
	                        float width, float height, float scaleX, float scaleY, float rotation) {
		//贴图中心与气泡中心对齐
		x -= (textureRegion.getRegionWidth() - getWidth()) / 2f;
		y -= (textureRegion.getRegionHeight() - getHeight()) / 2f;

		batch.draw(textureRegion, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
	}

	/**
	 * 延时变化
	 */
	public void addDelayChangeColor(float delay){
		//随机选一种颜色
		colorType = allColors.get(MathUtils.random(allColors.size() - 1));
		// The colour is chosen at call time, but the shrink-and-grow tween, and with it the
		// texture swap, starts only after delay seconds. It starts only if the bubble is still a
		// change-colour bubble then.
		addAction(Actions.delay(delay,Actions.run(()->{
			if (isChangeColor){
				changeState = 1;
			}
		})));
	}

	/**
	 * Flips between the shown and hidden types at once (GHOSTNO becomes GHOSTSHOW). After delay,
	 * act runs the matching fade: GHOSTSHOW fades down to 0.3, and GHOSTHIDE fades back to 1.
	 */
	public void addDelayGhost(float delay){
		ghostType = ghostType == GHOSTSHOW ? GHOSTHIDE : GHOSTSHOW;
		addAction(Actions.delay(delay,Actions.run(()->{
			ghostState = ghostType;
		})));
	}

	@Override
	public float getX() {
		return super.getX();
	}

	@Override
	public float getY() {
		return super.getY();
	}

	/**
	 * True for a non-null bubble set up by the propType overload of setBubbleActor; reset restores
	 * -1.
	 */
	public static boolean isPropType(BubbleActor bubbleActor){
		return (bubbleActor != null) && (bubbleActor.getPropType() != -1);
	}


	/**
	 * Centre y of row h below reference y. Row 0 sits r below it, and each further row is 2r -
	 * INTERVAL = 55 lower, so h=3 gives y - 197.5.
	 */
	public static float calcY(float y, int h) {
		return y - h * get2R()-r + h * INTERVAL;
	}

	public static float get2R(){
		return 2 * r;
	}
	public static float getR(){return r;}

	/**
	 * Does nothing without an effect. Ice replays its one-shot "animation2" forever after a 0.2-2
	 * s start. The gap between replays is picked once as an integer from 6 to 9 seconds and then
	 * stays fixed for that bubble. Other effects start a looping "animation2" after 0.2-0.4 s.
	 */
	public void bubbleAnimation(){
		if (spineActor!=null){
			if (colorType == LevelInfo.ColorType.ICE){
				spineActor.addAction(Actions.delay(MathUtils.random(0.2f,2f),Actions.forever(Actions.sequence(Actions.run(()-> spineActor.getAnimationState().setAnimation(0,"animation2",false)),Actions.delay(MathUtils.random(6,9))))));
			}else{
				spineActor.addAction(Actions.delay(MathUtils.random(0.2f,0.4f), Actions.run(() -> spineActor.getAnimationState().setAnimation(0,"animation2",true))));
			}
		}
	}

	/**
	 * Empties the stored trail on every toggle, so a re-enabled tail starts with no points.
	 */
	public void setTail(boolean tail) {
		isTail = tail;
		if (tailActor!=null){
			tailActor.clearTailArray();
		}
	}

	/**
	 * True unless the state is DEAL, BDROP, BCOLORFUL or BHOLE.
	 */
	public boolean isDealSate(){
		return (
				getState() != BubbleState.DEAL
				&& getState() != BubbleState.BDROP
				&& getState() != BubbleState.BCOLORFUL
				&& getState() != BubbleState.BHOLE);
	}

	TailActor tailActor;

	@Override
	public void reset() {
		// Actions are cleared first so no queued run touches a recycled bubble. clearChildren
		// detaches the Spine and prop actors, and spineActor is also cleared and dropped further
		// down.
		this.clearActions();
		this.remove();
		this.clearListeners();
		this.clearChildren();
		ghostState = 0;
		isWoodDeal = false;
		isTail = false;
		circleTr = null;
		colorType=null;
		crystalReadyColor=null;
		allColors=null;
		currentAlpha = 1;
		dyePosX = -1;
		dyePosY = -1;
		h=0;
		l=0;
		dealOrder = 0;
		ghostType = GHOSTNO;
		iceNum = 3;
		propType = -1;
		/** 该球是否消除*/
		isDeal = true;
		/** 该球是否为长按变色球*/
		isChangeColor = false;
		/** 间隔镂空球当前是否显示镂空*/
		isHoleShow = false;
		/** 该球是否已做道具处理*/
		isPropDeal = false;
		isSubOrAdd=0;
		isDye = false;
		if (spineActor!=null){
			spineActor.clear();
			spineActor.remove();
			spineActor = null;
		}
		if(tailActor!=null){
			tailActor.clearTailArray();
		}
		changeColorf=1f;
		changeState=0;
		this.setScale(1);
		this.setVisible(true);
		setState(BubbleState.BSTAY);
	}
}
