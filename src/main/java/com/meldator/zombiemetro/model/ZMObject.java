package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.collision.ZMBarrier;
import com.meldator.zombiemetro.field.ZMObjectActionType;
import com.meldator.zombiemetro.type.ZMModelType;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;

/**
 * 필드에 놓이는 객체를 정의한다.
 * 영역이 ZMBarrier 인 경우 꼭지점 정보를 제공한다.
 */

public class ZMObject extends ZMModel
{
    public enum VERTICES {
        LEFT_TOP, RIGHT_TOP,
        LEFT_BOTTOM, RIGHT_BOTTOM
    }

    private ZMObjectActionType      type;
    private HashMap<VERTICES, CGPoint>    verticesMap;
    private ZMBarrier               barrier;

    /**
     * 영역과 객체의 동작 타입을 이용해 해당 객체를 정의한다.
     * 해당 영역은 보이지 않도록 설정된다.
     *
     * @param   pBarrier   객체의 영역
     * @param   pType   객체의 타입
     */
    public ZMObject(ZMArea pBarrier, ZMObjectActionType pType)
    {
        super(ZMModelType.OBJECT, pBarrier);

        // Every object starts hidden; subclasses may set visibility again after this call.
        pBarrier.setVisibility(ZMArea.Visibility.INVISIBLE);

        type        = pType;
        verticesMap = new HashMap<VERTICES, CGPoint>();

        // Only a ZMBarrier area gives vertices and collision lines; for other areas the barrier
        // stays null.
        if (pBarrier instanceof ZMBarrier)
            barrier = (ZMBarrier)pBarrier;
    }

    /**
     * 해당 객체를 업데이트 하는 메소드
     *
     * @param   dt  업데이트 단위 시간
     */
    protected void update(float dt)
    {

    }

    public ZMObjectActionType getObjectActionType() {
        return type;
    }

    /**
     * The first four barrier vertices are mapped in VERTICES order, so the barrier's vertex order
     * must match LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM.
     */
    private void    _calcVertices() {
        if (barrier != null) {
            CGPoint      vertices[] = barrier.getVertices();

            for (int i = 0; i < 4; i++)
                verticesMap.put(VERTICES.values()[i], vertices[i]);
        }
    }

    public CGPoint getVertex(VERTICES pOrder)
    {
        // Vertices are cached on first use; if the barrier is null the map stays empty and every
        // lookup returns null.
        if (verticesMap.isEmpty())
            _calcVertices();

        return verticesMap.get(pOrder);
    }

    public int[]    getCollisionLineVertexList(CGPoint pPosition) {
        // This throws when the area is not a ZMBarrier, because barrier is then null.
        return barrier.getCollisionLineVertexList(pPosition);
    }
}
