package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.type.ZMType;

/**
 * 필드오브젝트 이름 모음
 */
public enum ZMObjectType implements ZMType {
    // 차량
    CAR_TRUCK,      // 트럭
    /**
     * Enum constants compare by name and order; inserting a constant in the middle shifts ordinal
     * values for anything that stores them.
     */
    CAR_BURN,       // 불난차
    CAR_BUS,        // 버스
    CAR_MIDDLE1,    // 중형차1
    CAR_MIDDLE2,    // 중형차2
    CAR_POLICE,     // 경찰차
    CAR_SMALL1,     // 소형차1
    CAR_SMALL2,     // 소형차2
    CAR_TAXI,       // 택시

    // 철조망/장벽
    BARBED_WIRE_BROKEN, //부셔진 철조망
    BARBED_WIRE_C,      //센터 철조망
    BARBED_WIRE_L,      //왼쪽 철조망
    BARBED_WIRE_R,      //오른쪽 철조망

    // 간판/네온
    NEON_BOOKSTORE1,    // 서점간판1
    NEON_BOOKSTORE2,    // 서점간판2
    NEON_BROKEN,        // 깨진 간판
    NEON_BROKEN_FOOD,   // 깨진 식당 간판
    NEON_BROKEN_HOSPITAL,   // 깨진 병원 간판
    NEON_BROKEN_LEVIS,      // 깨진 리바이스 간판
    NEON_CAFFEE,            // 카페 간판
    NEON_HOSPITAL,          // 병원 간판

    // 가로등/신호등
    STREET_LAMP,            // 가로등
    STREET_LAMP2,           // 가로등2
    TRAFFIC_LIGHT,          // 신호등1
    TRAFFIC_LIGHT_BROKEN,   // 떨어진 신호등
    TRAFFIC_LIGHT_CAR_BROKEN,//신호등이 떨어져 부셔진 자동차

    // 시체
    DEAD1,                  // 시체1
    DEAD2,                  // 시체2
    DEAD3,                  // 시체3
    DEAD4,                  // 시체4

    /**
     * Constants are grouped by kind only; the grouping comments have no effect on the values.
     */
    DRAIN, // 맨홀
    DANGSAN, // 당산나무

    // 나무등
    TREE1, //나무1
    TREE2, //나무2
    TREE3, //나무3

    // 장벽
    BARRICADE1, // 장벽1
    BARRICADE2, // 장벽2
    BARRICADE3, // 장벽3

    // 문
    DOOR_LOCK, // 문1
    DOOR_UNLOCK, // 문2
    ENTRANCE, //입구

    PURIFIER, // 공기청정기

    // 컴퓨터
    DESK_1, //책상1
    DESK_2, //책상2
    DESK_3, //책상3
    DESK_4, //책상4

    CHAIR_1, // 의자1
    CHAIR_2, // 의자2

    COMPUTER_1, // 컴퓨터1
    COMPUTER_2, // 컴퓨터2

    CYLINDER_1, // 원기둥1
    CYLINDER_2, // 원기둥2

    MACHINE_1,  // 기계1
    MACHINE_2,  // 기계2
    MACHINE_3,  // 기계3

    BED, //침대

    // 애니메이션
    // 1) 나는 놈들
    FLY,        // 파리
    CROW,       // 까마귀

    // 2) 신호
    RED_LIGHT, // 빨간불
    ANI_POLICE, //경찰
    CITIZEN,    //시민
    ANI_TRAFFIC_LIGHT, //신호등
    ANI_ARROW, // 화살표 불


    // 기타
    GATE, //관문
    GRASS, //잔디
    ITEMBOX, //아이템 박스
    ITEM, //아이템
    BARRICADE, // 장벽

    ROAD_DESTROY, // 파괴 도로
    SMOKE, //연기

    /**
     * The spelling is part of the constant name; renaming it breaks valueOf lookups by name.
     */
    BILDING1,
    BILDING2,

    // 피/핏자국
    BLOOD1,
    BLOOD2,
    BLOOD3,
    BLOOD4,
    BLOOD5,
    BLOOD6,
    BLOOD7,
    BLOOD8,
    BLOOD9,
    BLOOD10,
    BLOOD11,
    BLOOD12,
    BLOOD13,
}
