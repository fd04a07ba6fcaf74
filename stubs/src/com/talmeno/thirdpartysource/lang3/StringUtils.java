// Stand-in for the repackaged commons-lang3 StringUtils: the served commons-lang3's.
package com.talmeno.thirdpartysource.lang3;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
