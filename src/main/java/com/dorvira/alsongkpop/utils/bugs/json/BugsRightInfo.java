package com.dorvira.alsongkpop.utils.bugs.json;

/**
 * Reply of the rights API: the user's streaming pass and adult verification.
 */
public class BugsRightInfo extends BaseInfo {
	private Result	result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private Product	product;
		private Stream	stream;
		private Protect	protect;

		public Product getProduct() {
			return product;
		}

		public Stream getStream() {
			return stream;
		}

		public Protect getProtect() {
			return protect;
		}

		public static class Product {
			private String	name;

			public String getName() {
				return name;
			}
		}

		/**
		 * The streaming pass; is_mobile_platform is true only when it allows playing on a phone.
		 */
		public static class Stream {
			private String	date_end;
			private boolean	is_mobile_platform;

			public String getDate_end() {
				return date_end;
			}

			public boolean is_mobile_platform() {
				return is_mobile_platform;
			}
		}

		public static class Protect {
			private boolean	adult;

			public boolean isAdult() {
				return adult;
			}
		}
	}
}
