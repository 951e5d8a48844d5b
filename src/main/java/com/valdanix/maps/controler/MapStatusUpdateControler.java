package com.valdanix.maps.controler;

import com.valdanix.maps.imap.IMapStatusUpdate;

/**
 * 地图状态的一次变化，由 MapStatusUpdateFactoryControler 生成，交给 MapControler.animateMapStatus
 */
public class MapStatusUpdateControler {

    final IMapStatusUpdate update;

    MapStatusUpdateControler(IMapStatusUpdate update) {
        this.update = update;
    }
}
