/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * The particle system that draws each particle as a textured quad; the stand-in draws nothing,
 * so it is CCParticleSystem as it is.
 */
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem {
    public CCQuadParticleSystem(int numberOfParticles) {
        super(numberOfParticles);
    }
}
