package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.type.ZMModelType;

/**
 * 플레이어가 이동 가능한 영역을 정의한다.
 */

public class ZMFloor extends ZMModel
{
    /**
     * 영역을 이용해 바닥 객체를 정의한다.
     * 해당 영역은 보이지 않도록 설정된다.
     *
     * @param   pArea   객체의 영역
     */
    public ZMFloor(ZMArea pArea)
    {
        super(ZMModelType.FLOOR, pArea);
        // The floor only marks where movement is allowed, so its area is hidden from drawing.
        pArea.setVisibility(ZMArea.Visibility.INVISIBLE);
    }

    /**
     * 해당 객체를 업데이트 하는 메소드
     *
     * @param   dt  업데이트 단위 시간
     */
    protected void update(float dt)
    {
    }

}
