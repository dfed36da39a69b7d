/*
 * Declares a single tag constant for a parallax node.
 */
package com.meldator.zombiemetro.layer;

enum tag {
	kTag_ParallaxNode 
}
