/*
 * Holds tile layers, one per depth, and routes id-based tile calls to them. init groups the given
 * tiles by depth into new layers and raises idGen above every given id; add finds the layer with
 * the tile's depth, creating it if there is none, and gives the tile the next id. setVisible,
 * remove and getTileInfo scan layers in list order and stop at the first layer that claims the id,
 * while getTiles collects ids from every layer. remove drops a layer from the list once it holds
 * no tiles.
 */
package owg.lgm.room;

import static owg.lgm.plaf.Engine.EN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import owg.lgm.util.AutoDestructibleImpl;
import owg.util.primitivelists.IntList;

public class TileManager extends AutoDestructibleImpl {
    protected final ArrayList<TileLayer> layers = new ArrayList<>(32);
    /**
     * Next id to assign; init raises it to one above the largest given id, e.g. ids up to 10000042
     * make it 10000043, while ids that are all smaller leave it at 10000000.
     */
    protected int idGen=10000000;

    public TileManager() {
    }

    public boolean setVisible(int id, boolean b) {
        for(int i=0;i<layers.size();i++) {
            if(layers.get(i).setVisible(id,b)) return true;
        }
        return false;
    }
    public boolean remove(int id) {
        for(int i=0;i<layers.size();i++) {
            TileLayer l = layers.get(i);
            if(l.remove(id)){
                if(l.isEmpty()) layers.remove(i);
                return true;
            }
        }
        return false;
    }
    public void add(RoomData.TileInfo tile) {
        TileLayer layer = null;
        for(int i=0;i<layers.size();i++) {
            TileLayer l = layers.get(i);
            if(layers.get(i).depth==tile.depth) {
                layer=l;
                break;
            }
        }
        if(layer==null) {
            layer=new TileLayer();
            layer.init(EN.gl, tile.depth, Collections.emptyList());
            this.autoDestroy(layer);
            layers.add(layer);
        }
        // Overwrites whatever id the caller set on the tile.
        tile.id=idGen;
        idGen++;
        layer.add(EN.gl,tile);
    }
    public void getTiles(IntList output) {
        for(int i=0;i<layers.size();i++) {
            layers.get(i).getTiles(output);
        }
    }
    public boolean getTileInfo(RoomData.TileInfo output, int id) {
        for(int i=0;i<layers.size();i++) {
            if(layers.get(i).getTileInfo(output,id)) return true;
        }
        return false;
    }

    public void init(RoomData.TileInfo[] tileInfo) {
        //collect ids and group tiles by depth
        HashMap<Integer, ArrayList<RoomData.TileInfo>> tileMap = new HashMap<>();
        for (int i = 0; i < tileInfo.length; i++) {
            RoomData.TileInfo tile = tileInfo[i];
            this.idGen=Math.max(this.idGen, tile.id+1);
            ArrayList<RoomData.TileInfo> list = tileMap.get(tile.depth);
            if (list == null) {
                list = new ArrayList<RoomData.TileInfo>();
                tileMap.put(tile.depth, list);
            }
            list.add(tile);
        }
        // HashMap iteration order decides the order in which layers join the list.
        for (Map.Entry<Integer, ArrayList<RoomData.TileInfo>> e : tileMap.entrySet()) {
            TileLayer layer = new TileLayer();
            this.autoDestroy(layer);
            layer.init(EN.gl,e.getKey(), e.getValue());
            layers.add(layer);
        }
    }
}
