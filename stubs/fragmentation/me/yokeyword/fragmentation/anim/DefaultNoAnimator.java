/* Stand-in for Fragmentation (me.yokeyword.fragmentation.anim): no animation. */
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
}
