/*
 * A single instance, created on the first getInstance call, owns the game's AssetManager, with a
 * custom loader registered for Spine .json skeletons. loadLoadingAsset blocks until the
 * loading-screen assets are in. loadAllAsset only queues the rest, so the caller must finish
 * loading through the manager before any atlas getter, loadLayout call or skeleton lookup, because
 * manager.get throws on anything not yet loaded. disposeGameAsset and disposeCustomAsset free the
 * atlases and textures of one screen, and a later loadAllAsset queues exactly those again.
 * loadLayout turns JSON layout files into scene2d actor trees built from the loaded assets.
 */
package com.seldanix.bubble.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * The game's one AssetManager, what goes into it, and the layout loader.
 */
public class Assets {
    /**
     * All nine entries name the same file, so it is loaded only once, and loadLayout labels use
     * index 0.
     */
    public static final String[] FONT_NAME = {"font/lsans-15.fnt", "font/lsans-15.fnt", "font/lsans-15.fnt",
            "font/lsans-15.fnt", "font/lsans-15.fnt", "font/lsans-15.fnt", "font/lsans-15.fnt",
            "font/lsans-15.fnt", "font/lsans-15.fnt"};
    /** Every skeleton's attachments come from this one atlas. */
    private static final String SPINE_ATLAS = "spine/spine.atlas";
    private static final String MUSIC = "sound/Music.ogg";
    /** The skeletons the code creates (the booster balls come from Constant.SPINE_PROPBALLS). */
    private static final String[] SPINES = {"anniu_1", "anniu_2", "anniu_new", "playon", "rate", "guangquan",
            "jiesuan_xx", "color2", "gift2", "jiesuan_hg", "p_fk", "baoshi", "hand", "cq2", "bubble_jgxc",
            "bubble_g", "bubble_hxc", "bubble_qxc", "bubble_qq", "tsxc_1", "csxc", "shexian", "gulici", "reward",
            "jinbi_sg", "xx_sg", "daily", "guanka", "box", "chest", "xingxing", "setting", "cloud", "bingqiu",
            "wu", "bq_sui", "voice"};

    private static Assets instance;
    private final AssetManager manager;

    private Assets() {
        manager = new AssetManager();
        // Binding SkeletonData with the ".json" suffix sends every manager.load of a skeleton
        // .json through SkeletonDataLoader; JSON files loaded as other types are not affected.
        manager.setLoader(SkeletonData.class, ".json", new SkeletonDataLoader(manager.getFileHandleResolver()));
    }

    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
        }
        return instance;
    }

    public static AssetManager getManager() {
        return getInstance().manager;
    }

    public TextureAtlas getCommonAtlas() {
        // These getters work only after loading has finished and, for the game and custom atlases,
        // before the matching dispose; otherwise manager.get throws.
        return manager.get(Constant.COMMON_ATLAS, TextureAtlas.class);
    }

    public TextureAtlas getGameAtlas() {
        return manager.get(Constant.GAME_ATLAS, TextureAtlas.class);
    }

    public TextureAtlas getCustomAtlas() {
        return manager.get(Constant.CUSTOM_ATLAS, TextureAtlas.class);
    }

    public TextureAtlas getGameSpineAtlas() {
        return manager.get(Constant.GAME_SPINE_ATLAS, TextureAtlas.class);
    }

    /** Loads the loading screen's picture and bar atlas at once, so it can draw from its first frame. */
    public void loadLoadingAsset() {
        load(Constant.LOADINGBG, Texture.class);
        load(Constant.LOADING_ATLAS, TextureAtlas.class);
        // finishLoadingAsset blocks until that one asset is ready, while load only queues it; this
        // is what lets the loading screen draw at once.
        manager.finishLoadingAsset(Constant.LOADINGBG);
        manager.finishLoadingAsset(Constant.LOADING_ATLAS);
    }

    /**
     * Queues every asset that is neither loaded nor queued: all of them at start-up, later only what
     * disposeGameAsset/disposeCustomAsset released.
     */
    public void loadAllAsset() {
        load(Constant.COMMON_ATLAS, TextureAtlas.class);
        load(Constant.GAME_FAIL_BTN, TextureAtlas.class);
        load(SPINE_ATLAS, TextureAtlas.class);
        load(Constant.WHITE, Texture.class);
        for (String font : FONT_NAME) {
            load(font, BitmapFont.class);
        }
        load(MUSIC, Music.class);
        for (String spine : SPINES) {
            load("spine/" + spine + ".json", SkeletonData.class);
        }
        for (String spine : Constant.SPINE_PROPBALLS) {
            load(spine, SkeletonData.class);
        }
        // The game atlas, the custom atlas and the background textures are the assets the dispose
        // methods release, so after a dispose the contains check lets only these be queued again.
        load(Constant.GAME_ATLAS, TextureAtlas.class);
        load(Constant.GAME_SPINE_ATLAS, TextureAtlas.class);
        load(Constant.CUSTOM_ATLAS, TextureAtlas.class);
        for (String bg : Constant.BG_IMG) {
            load(bg, Texture.class);
        }
        for (String bg : Constant.BG_PATH) {
            load(bg, Texture.class);
        }
    }

    /** Releases what only the game screen uses (the map's booster reward also draws gameSpine.atlas). */
    public void disposeGameAsset() {
        // Because load queues each name only once, this single unload drops the atlas's reference
        // and frees it.
        manager.unload(Constant.GAME_ATLAS);
    }

    /** Releases what only the level map uses. */
    public void disposeCustomAsset() {
        manager.unload(Constant.CUSTOM_ATLAS);
        // These loops mirror the background loops in loadAllAsset, so every background texture
        // queued there is freed here.
        for (String bg : Constant.BG_IMG) {
            manager.unload(bg);
        }
        for (String bg : Constant.BG_PATH) {
            manager.unload(bg);
        }
    }

    private void load(String name, Class<?> type) {
        // Queueing a loaded asset again would only raise its reference count, and unload would
        // then never free it.
        if (!manager.contains(name)) {
            manager.load(name, type);
        }
    }

    /**
     * Builds layout/&lt;name&gt;.json: a tree of Group, Image (atlas region, or white.png tinted by
     * its colour) and Label nodes, each at x, y (bottom-left in its parent) with its width and height.
     */
    public Group loadLayout(String name) {
        // The file is parsed on every call and a fresh tree is built each time. The root node must
        // be of type Group, or the cast fails.
        return (Group) createActor(new JsonReader().parse(Gdx.files.internal("layout/" + name + ".json")));
    }

    private Actor createActor(JsonValue node) {
        String type = node.getString("type");
        Actor actor;
        if ("Group".equals(type)) {
            Group group = new Group();
            JsonValue children = node.get("children");
            if (children != null) {
                // Children are added in JSON order, so later children draw over earlier ones.
                for (JsonValue child = children.child; child != null; child = child.next) {
                    group.addActor(createActor(child));
                }
            }
            actor = group;
        } else if ("Label".equals(type)) {
            Label label = new Label(node.getString("text", ""),
                    new Label.LabelStyle(manager.get(FONT_NAME[0], BitmapFont.class), Color.WHITE));
            label.setFontScale(node.getFloat("scale", 1));
            String align = node.getString("align", "center");
            label.setAlignment("left".equals(align) ? Align.left : "right".equals(align) ? Align.right : Align.center);
            actor = label;
        } else {
            String region = node.getString("region", null);
            if (region != null) {
                // The region string is split at ".atlas/". For "image/x.atlas/btn" the index is 7,
                // so cut is 13; the atlas name is "image/x.atlas" and the region name, read from
                // index 14, is "btn".
                int cut = region.indexOf(".atlas/") + 6;
                actor = new Image(manager.get(region.substring(0, cut), TextureAtlas.class)
                        .findRegion(region.substring(cut + 1)));
            } else {
                // A node with no region becomes plain white, which the node's colour then tints
                // into a solid block.
                actor = new Image(manager.get(Constant.WHITE, Texture.class));
            }
        }
        actor.setName(node.getString("name", null));
        // Missing fields default to 0, so a node with no width or height has zero size and draws
        // nothing, whatever its image's own size.
        actor.setBounds(node.getFloat("x", 0), node.getFloat("y", 0), node.getFloat("width", 0), node.getFloat("height", 0));
        // This must come after setBounds, because centring uses the current size; scale and rotate
        // actions then pivot on the middle.
        actor.setOrigin(Align.center);
        // Color.valueOf reads hex as RRGGBB or RRGGBBAA; the default ffffff leaves region colours
        // unchanged.
        actor.setColor(Color.valueOf(node.getString("color", "ffffff")));
        actor.setVisible(node.getBoolean("visible", true));
        if (!node.getBoolean("touchable", true)) {
            actor.setTouchable(Touchable.disabled);
        }
        return actor;
    }

    /** Reads a Spine JSON skeleton whose attachments all come from {@link #SPINE_ATLAS}. */
    static class SkeletonDataLoader extends SynchronousAssetLoader<SkeletonData, AssetLoaderParameters<SkeletonData>> {

        SkeletonDataLoader(FileHandleResolver resolver) {
            super(resolver);
        }

        @Override
        public SkeletonData load(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<SkeletonData> parameter) {
            // The atlas is already loaded at this point because getDependencies lists it, and the
            // AssetManager loads dependencies before the asset that needs them.
            return new SkeletonJson(manager.get(SPINE_ATLAS, TextureAtlas.class)).readSkeletonData(file);
        }

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<SkeletonData> parameter) {
            Array<AssetDescriptor> dependencies = new Array<>();
            // Declaring the dependency also gives each skeleton a reference on the atlas, so the
            // atlas stays loaded for as long as any skeleton is loaded.
            dependencies.add(new AssetDescriptor<>(SPINE_ATLAS, TextureAtlas.class));
            return dependencies;
        }
    }
}
