/*
 * Renders one depth layer of background tiles, grouped into one Batch per background so that each
 * background's tiles draw as a single indexed mesh. Each Batch keeps a CPU copy of quad vertices
 * for every tile and of triangle indices for visible tiles only, both packed densely by swapping
 * with the last entry on hide and remove, and records either the changed span or that a buffer
 * grew. add, remove and setVisible edit only these CPU buffers; render calls update, which uploads
 * the changes to the VBO and IBO and sets the draw count, then draws. TileLayer routes id-based
 * calls across its batches.
 */
package owg.lgm.room;

import com.jogamp.opengl.GL2ES1;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import owg.lgm.Background;
import owg.lgm.gl.AttribArray;
import owg.lgm.gl.BufferUsage;
import owg.lgm.gl.DataType;
import owg.lgm.gl.DrawCommand;
import owg.lgm.gl.IndexBufferObject;
import owg.lgm.gl.Mesh;
import owg.lgm.gl.PrimitiveType;
import owg.lgm.gl.VertexAttribute;
import owg.lgm.gl.VertexBufferObjectF;
import owg.lgm.util.AutoDestructibleImpl;
import owg.util.asserter.Asserter;
import owg.util.primitivelists.IntList;

public class TileLayer extends Renderable {
    /**
     * Scratch space for one tile's 6 indices and 16 vertex floats, used by hide and remove to move
     * a tile's data; being static, it is shared by every batch.
     */
    static protected final short[] I_MV_BUF = new short[6];
    static protected final float[] V_MV_BUF = new float[4 * 4];

    /**
     * Holds the tiles of one background with these invariants: allTiles.get(i).vertexIndex is 4*i,
     * visibleTiles.get(j).ibOffset is 6*j, and a hidden tile has ibOffset -1.
     */
    public static class Batch extends AutoDestructibleImpl {
        public Background background;//1 tex
        /**
         * Maps tile id to its RenderTile in insertion order; a tile stays here while it is hidden.
         */
        public LinkedHashMap<Integer, RenderTile> tilesByID;//n tile_
        public ArrayList<RenderTile> allTiles;//n tile_
        public ArrayList<RenderTile> visibleTiles;//n tile_
        /**
         * Four vertices per tile in allTiles order, each stored as x, y, u, v, so a tile's floats
         * start at vertexIndex*4.
         */
        public FloatBuffer verts;//n tile_*4vert_*4float_
        public VertexBufferObjectF vbo;//1 call
        /**
         * Six indices per visible tile, packed from 0 in visibleTiles order; entries past
         * visibleTiles.size()*6 are leftovers and are not drawn.
         */
        public ShortBuffer inds;//n tile_*2tri_*3short_
        public IndexBufferObject ibo;//1call
        public Mesh mesh;//1call
        /**
         * Each flag is set when its buffer was reallocated, so that update sends the whole buffer
         * rather than a span.
         */
        public boolean iReplace;//1byte
        public boolean vReplace;//1byte
        /**
         * Dirty span of inds in shorts, half-open from iOutdated0 to iOutdated1; the pair
         * MAX_VALUE and 0 means nothing is pending.
         */
        public int iOutdated0;//4byte
        public int iOutdated1;//4byte
        /**
         * Dirty span of verts in floats, with the same half-open form and empty value as the index
         * span.
         */
        public int vOutdated0;//4byte
        public int vOutdated1;//4byte

        public static class RenderTile {
            /**
             * Number of the tile's first vertex, always a multiple of 4.
             */
            public int vertexIndex;
            /**
             * Position of the tile's first index in inds, a multiple of 6, or -1 while the tile is
             * hidden.
             */
            public int ibOffset;
        }

        /**
         * Lays out tiles in iteration order, so the n-th tile gets vertexIndex 4n and ibOffset 6n,
         * and every tile starts visible; the asserts expect a fresh Batch.
         */
        public void init(GL2ES1 gl, Background bg, Collection<RoomData.TileInfo> tiles) {
            this.background = bg;
            // Reserves ALLOC_BLK spare tile slots, so 15 adds fit before ensureVertexCapacity
            // reallocates.
            int initialCapacity = tiles.size() + ALLOC_BLK;

            tilesByID = new LinkedHashMap<>(initialCapacity);
            visibleTiles = new ArrayList<>();
            allTiles = new ArrayList<>();

            //4 verts * (2 coords + 2 uvs)
            this.verts = ByteBuffer.allocateDirect(Float.BYTES * 4 * 4 * initialCapacity).order(ByteOrder.nativeOrder()).asFloatBuffer();
            //2 tris * 3 indices, tris 0,2,1 and 1,2,3
            this.inds = ByteBuffer.allocateDirect(Short.BYTES * 3 * 2 * initialCapacity).order(ByteOrder.nativeOrder()).asShortBuffer();

            int vi = 0;
            int ii = 0;
            for (RoomData.TileInfo t : tiles) {
                RenderTile rt = new RenderTile();
                rt.vertexIndex = vi;
                rt.ibOffset = ii;

                tilesByID.put(t.id, rt);
                visibleTiles.add(rt);
                allTiles.add(rt);

                putVerts(t, rt);
                putInds(vi);

                vi += 4;
                ii += 6;
            }

            // clear resets position to 0 and limit to capacity, so the buffer objects receive the
            // full capacity including the spare slots.
            verts.clear();
            inds.clear();
            assert vbo == null;
            assert ibo == null;
            vbo = new VertexBufferObjectF(gl, verts, BufferUsage.DYNAMIC_DRAW);
            ibo = new IndexBufferObject(gl, inds, BufferUsage.DYNAMIC_DRAW);

            // Nothing is pending, because the new buffer objects were just built from the filled
            // buffers.
            vReplace = false;
            iReplace = false;
            vOutdated0 = Integer.MAX_VALUE;
            vOutdated1 = 0;
            iOutdated0 = Integer.MAX_VALUE;
            iOutdated1 = 0;

            // Draws visibleTiles.size()*6 unsigned short indices; each vertex is 16 bytes, with
            // position at byte 0 and texture coordinate at byte 8.
            mesh = new Mesh(
                    DrawCommand.drawElements(ibo, PrimitiveType.TRIANGLES, visibleTiles.size() * 6, DataType.UNSIGNED_SHORT, 0),
                    new AttribArray(vbo, VertexAttribute.POSITION, 2, DataType.FLOAT, 16, 0),
                    new AttribArray(vbo, VertexAttribute.TEXTURE_COORDINATE_0, 2, DataType.FLOAT, 16, 8)
            );
            mesh.autoDestroy(vbo);
            mesh.autoDestroy(ibo);
            this.autoDestroy(mesh);
        }

        /**
         * Reallocates once tileCount tiles would reach capacity, into a buffer with ALLOC_BLK
         * spare tiles. Example: a capacity of 256 floats (16 tiles) with tileCount 16 gives 256 >=
         * 256, so a 512-float buffer is made.
         */
        protected void ensureVertexCapacity(int tileCount) {
            if (tileCount * 4 * 4 >= verts.capacity()) {
                FloatBuffer r = ByteBuffer.allocateDirect(Float.BYTES * 4 * 4 * (tileCount + ALLOC_BLK)).order(ByteOrder.nativeOrder()).asFloatBuffer();
                verts.rewind();
                // Callers add the tile to allTiles first, so this copy already includes the new
                // tile's slot, which putVerts then writes.
                verts.limit(allTiles.size() * 4 * 4);
                r.put(verts);
                verts = r;
                // update will send the new buffer whole with setData instead of sending a span.
                vReplace=true;
            }
        }
        /**
         * Same scheme for indices, copying only the visibleTiles.size()*6 live entries.
         */
        protected void ensureIndexCapacity(int tileCount) {
            if (tileCount * 2 * 3 >= inds.capacity()) {
                ShortBuffer r = ByteBuffer.allocateDirect(Short.BYTES * 3 * 2 * (tileCount + ALLOC_BLK)).order(ByteOrder.nativeOrder()).asShortBuffer();
                inds.rewind();
                inds.limit(visibleTiles.size() * 6);
                r.put(inds);
                inds = r;
                iReplace=true;
            }
        }
        /**
         * Writes 16 floats at verts' current position, so callers must set the position first; the
         * corners go (x0,y0), (x1,y0), (x0,y1), (x1,y1).
         */
        protected void putVerts(RoomData.TileInfo t, RenderTile rt) {
            float x0 = t.x;
            float y0 = t.y;
            float x1 = x0 + t.backgroundW;
            float y1 = y0 + t.backgroundH;

            // UVs are inset half a texel from each edge of the source rectangle; e.g. backgroundX
            // 32, width 16 and texWidth 256 give u from 32.5/256 to 47.5/256.
            float tx0 = (t.backgroundX + 0.5f) / background.tex.texWidth;
            float ty0 = (t.backgroundY + 0.5f) / background.tex.texHeight;
            float tx1 = (t.backgroundX + t.backgroundW - 0.5f) / background.tex.texWidth;
            float ty1 = (t.backgroundY + t.backgroundH - 0.5f) / background.tex.texHeight;

            verts.put(x0).put(y0).put(tx0).put(ty0);
            verts.put(x1).put(y0).put(tx1).put(ty0);
            verts.put(x0).put(y1).put(tx0).put(ty1);
            verts.put(x1).put(y1).put(tx1).put(ty1);
        }
        /**
         * Widens the dirty span to cover the tile's 16 floats, e.g. vertexIndex 8 covers floats 32
         * to 48; spans merge into one range, so edits far apart upload everything between them.
         */
        protected void vOutdated(RenderTile rt) {
            vOutdated0 = Math.min(vOutdated0, rt.vertexIndex*4);
            vOutdated1 = Math.max(vOutdated1, (rt.vertexIndex+4)*4);
        }
        /**
         * Writes triangles (vi, vi+2, vi+1) and (vi+1, vi+2, vi+3), which share the diagonal
         * between corners 1 and 2; the values are narrowed to short and drawn as unsigned short,
         * so they stay exact up to 65535.
         */
        protected void putInds(int vi) {
            inds.put((short) vi).put((short) (vi + 2)).put((short) (vi + 1));
            inds.put((short) (vi + 1)).put((short) (vi + 2)).put((short) (vi + 3));
        }
        /**
         * Widens the index dirty span by the tile's 6 shorts.
         */
        protected void iOutdated(RenderTile rt) {
            iOutdated0 = Math.min(iOutdated0, rt.ibOffset);
            iOutdated1 = Math.max(iOutdated1, rt.ibOffset+6);
        }
        /**
         * Appends the tile as visible, after all existing tiles in both lists; Asserter.check
         * tests that the id is not already in this batch.
         */
        public void add(RoomData.TileInfo t) {
            RenderTile rt = new RenderTile();

            rt.vertexIndex = allTiles.size() * 4;
            rt.ibOffset = visibleTiles.size() * 6;

            Asserter.check(tilesByID.put(t.id, rt) == null);
            allTiles.add(rt);
            visibleTiles.add(rt);

            // Capacity is checked after the lists grow, so the buffer can hold the new tile before
            // the position is set and the data is written.
            ensureVertexCapacity(allTiles.size());
            verts.position(rt.vertexIndex * 4);
            putVerts(t, rt);
            vOutdated(rt);

            ensureIndexCapacity(visibleTiles.size());
            inds.position(rt.ibOffset);
            putInds(rt.vertexIndex);
            iOutdated(rt);
        }
        /**
         * Takes a tile out of the drawn range by swapping: the last visible tile's six indices are
         * copied into the hidden tile's slot, and that tile takes over its ibOffset. Example: with
         * A at 0, B at 6 and C at 12, hiding A moves C to 0, and a stale copy at 12 lies past the
         * 12 indices that update will draw.
         */
        protected void hide(RenderTile tile) {
            //swap tile with last visible tile
            RenderTile lastTile = visibleTiles.remove(visibleTiles.size() - 1);
            if (lastTile != tile) {
                // By the invariant, tile.ibOffset/6 is the tile's position in visibleTiles.
                visibleTiles.set(tile.ibOffset / 6, lastTile);
                inds.position(lastTile.ibOffset);
                inds.get(I_MV_BUF);
                lastTile.ibOffset = tile.ibOffset;
                inds.position(lastTile.ibOffset);
                inds.put(I_MV_BUF);
                iOutdated(lastTile);
            }
            // -1 marks the tile as hidden; its vertices stay in verts.
            tile.ibOffset = -1;
        }
        /**
         * Returns true whenever the id is in this batch, even if nothing changed, so that callers
         * stop searching; showing a tile appends it at the end of the visible range with fresh
         * indices from its current vertexIndex.
         */
        public boolean setVisible(int id, boolean visible) {
            RenderTile tile = tilesByID.get(id);
            if (tile != null) {
                if (visible) {
                    if (tile.ibOffset == -1) {
                        //show tile
                        tile.ibOffset = visibleTiles.size() * 6;
                        visibleTiles.add(tile);
                        ensureIndexCapacity(visibleTiles.size());
                        inds.position(tile.ibOffset);
                        putInds(tile.vertexIndex);
                        iOutdated(tile);
                    }
                } else {
                    if (tile.ibOffset != -1) hide(tile);
                }
                return true;
            } else return false;
        }
        /**
         * Hides the tile first so the index range stays compact, then swap-removes its vertices by
         * moving the last tile's 16 floats into the freed slot. A moved tile that is visible needs
         * its indices rewritten, because they name its old vertex numbers; a hidden one gets fresh
         * indices when it is shown.
         */
        public boolean remove(int id) {
            RenderTile tile = tilesByID.remove(id);
            if (tile != null) {
                if (tile.ibOffset != -1) hide(tile);

                RenderTile lastTile = allTiles.remove(allTiles.size() - 1);
                if (lastTile != tile) {
                    allTiles.set(tile.vertexIndex / 4, lastTile);

                    verts.position(lastTile.vertexIndex * 4);
                    verts.get(V_MV_BUF);
                    lastTile.vertexIndex = tile.vertexIndex;
                    verts.position(lastTile.vertexIndex * 4);
                    verts.put(V_MV_BUF);
                    vOutdated(lastTile);

                    if (lastTile.ibOffset != -1) {
                        inds.position(lastTile.ibOffset);
                        putInds(lastTile.vertexIndex);
                        iOutdated(lastTile);
                    }
                }
                return true;
            } else return false;
        }
        /**
         * Appends ids in the order they were first added to this batch.
         */
        public void getTiles(IntList output) {
            output.ensureCapacity(output.length + tilesByID.size());
            for (Integer id : tilesByID.keySet()) output.add(id);
        }
        /**
         * Sends a grown buffer whole with setData, and otherwise only the dirty span, counted in
         * floats or shorts; either way the span is reset to empty, and the draw count is set from
         * visibleTiles.
         */
        public void update() {
            if(vReplace) {
                // rewind sets position to 0 and keeps the limit at capacity, so the whole buffer
                // is sent.
                verts.rewind();
                vbo.setData(verts);
                vReplace=false;
                vOutdated0=Integer.MAX_VALUE;
                vOutdated1=0;
            }else if(vOutdated1 > vOutdated0){
                vbo.update(vOutdated0, vOutdated1-vOutdated0);
                vOutdated0=Integer.MAX_VALUE;
                vOutdated1=0;
            }
            if(iReplace) {
                inds.rewind();
                ibo.setData(inds);
                iReplace=false;
                iOutdated0=Integer.MAX_VALUE;
                iOutdated1=0;
            }else if(iOutdated1 > iOutdated0){
                ibo.update(iOutdated0, iOutdated1-iOutdated0);
                iOutdated0=Integer.MAX_VALUE;
                iOutdated1=0;
            }
            ((DrawCommand.DrawElements)mesh.drawCommand).count=visibleTiles.size()*6;
        }
    }

    /**
     * One batch per Background, kept in the order first seen; render draws the batches in this
     * order.
     */
    protected LinkedHashMap<Background, Batch> batches = new LinkedHashMap<>();
    /**
     * Groups tiles by backgroundName in the order the names first appear, builds one batch per
     * group, and marks the layer visible.
     */
    public void init(GL2ES1 gl, int depth, Collection<RoomData.TileInfo> tiles) {
        this.depth=depth;
        this.visible=true;

        // group tiles by background
        LinkedHashMap<String, ArrayList<RoomData.TileInfo>> parts = new LinkedHashMap<>();
        for (RoomData.TileInfo t : tiles) {
            String bg = t.backgroundName;
            ArrayList<RoomData.TileInfo> list = parts.get(bg);
            if (list == null) {
                list = new ArrayList<>();
                parts.put(bg, list);
            }
            list.add(t);
        }

        // init batches
        for (Map.Entry<String, ArrayList<RoomData.TileInfo>> e : parts.entrySet()) {
            Background bg = Background.get(e.getKey());
            Batch bat = new Batch();
            this.autoDestroy(bat);
            bat.init(gl,bg,e.getValue());
            batches.put(bg,bat);
        }
    }
    /**
     * Creates an empty batch when the layer has none yet for this background, then appends the
     * tile to it.
     */
    public void add(GL2ES1 gl, RoomData.TileInfo tile) {
        Background bg = Background.get(tile.backgroundName);
        Batch bat = batches.get(bg);
        if(bat==null) {
            bat = new Batch();
            bat.init(gl,bg,Collections.emptyList());
            this.autoDestroy(bat);
            batches.put(bg, bat);
        }
        bat.add(tile);
    }
    /**
     * Tries each batch until one holds the id; a batch left with no tiles, visible or hidden, is
     * disposed and dropped, so isEmpty becomes true once the last tile is removed.
     */
    public boolean remove(int id) {
        Iterator<Batch> it = batches.values().iterator();
        while(it.hasNext()) {
            Batch b = it.next();
            if(b.remove(id)) {
                if(b.allTiles.isEmpty()) {
                    b.dispose();
                    it.remove();
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Hidden tiles keep their batch, so a layer holding only hidden tiles is not empty.
     */
    public boolean setVisible(int id, boolean visible) {
        for(Batch b : batches.values()) {
            if(b.setVisible(id, visible)) {
                return true;
            }
        }
        return false;
    }
    public void getTiles(IntList output) {
        for (Batch b : batches.values()) {
            b.getTiles(output);
        }
    }
    /**
     * Reads the tile back from the batch's vertex data, which the VBO gets at the next render.
     * base+14 and base+15 are the fourth vertex's texture coordinates; adding the half texel back
     * gives the width, e.g. 47.5 + 0.5 - 32 = 16.
     */
    public boolean getTileInfo(RoomData.TileInfo output, int id) {
        for(Batch b : batches.values()) {
            Batch.RenderTile rt = b.tilesByID.get(id);
            if(rt!=null) {
                FloatBuffer buf = b.verts;
                int base = rt.vertexIndex*4;
                // Positions are stored as floats and are rounded back to ints.
                output.x = Math.round(buf.get(base));
                output.y = Math.round(buf.get(base+1));
                output.backgroundName = b.background.name;
                // Undoes the half-texel inset from putVerts, e.g. 32.5/256 * 256 - 0.5 = 32.
                output.backgroundX = Math.round(buf.get(base+2)*b.background.tex.texWidth-0.5f);
                output.backgroundY = Math.round(buf.get(base+3)*b.background.tex.texHeight-0.5f);
                output.backgroundW = Math.round(buf.get(base+14)*b.background.tex.texWidth+0.5f-output.backgroundX);
                output.backgroundH = Math.round(buf.get(base+15)*b.background.tex.texHeight+0.5f-output.backgroundY);
                output.depth = depth;
                output.id = id;
                output.locked = false;
                return true;
            }
        }
        return false;
    }
    public boolean isEmpty() {
        return batches.isEmpty();
    }

    @Override
    public void render() {
        for(Map.Entry<Background, Batch> e : batches.entrySet()) {
            Background bg = e.getKey();
            Batch bat = e.getValue();

            // update runs even for batches with nothing visible, so that pending uploads and the
            // zero draw count still take effect.
            bat.update();
            if(bat.visibleTiles.isEmpty()) continue;

            GL2ES1 gl = bat.vbo.getGL();

            // The vertex data carries no color, so this opaque white applies to every tile.
            gl.glColor4f(1, 1, 1, 1);
            bg.tex.begin();
            bat.mesh.render(gl);
            bg.tex.end();
        }
    }

    /**
     * Spare tile slots added each time verts or inds is allocated.
     */
    protected static final int ALLOC_BLK=16;
}
