package com.solvefen;

final class VersionComparator {

	/** true when newVersion ("1.2.10") is above current ("1.2.9"), compared number by number. */
	static boolean isNewer(String newVersion, String current) {
		if (newVersion == null || newVersion.length() == 0) {
			return false;
		}
		String[] a = newVersion.split("\\.");
		String[] b = current == null ? new String[0] : current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
