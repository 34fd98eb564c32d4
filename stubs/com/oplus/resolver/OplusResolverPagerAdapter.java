// Stand-in for the outside system share library's pager adapter: the widget library's one.
package com.oplus.resolver;

public class OplusResolverPagerAdapter extends com.oplus.widget.OplusResolverPagerAdapter {
}
