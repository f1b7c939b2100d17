/*
 * Holds one album cell as Strings: id, name, song count, logo and owning provider. count is text,
 * so parse it before adding or comparing counts. The provider is named by providerId, not by the
 * providerCode that other models carry.
 */
package com.dorronor.cn.mode;

/**
 * One album cell of a provider tab; count is its number of songs.
 */
public class TabGridItem {
	private String albumId;
	private String albumName;
	private String count;
	private String logoUrl;
	private String providerId;

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}
}
