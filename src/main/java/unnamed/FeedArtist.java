/*
 * Immutable record of an artist shown in a feed, holding a name, a channel key and a thumbnail
 * URL. equals, hashCode and toString all work over these three fields.
 */
package unnamed;

public final class FeedArtist {

  public final String name;
  public final String channelKey;
  public final String thumbnailUrl;

  public FeedArtist(String name, String channelKey, String thumbnailUrl) {
    // Only thumbnailUrl is passed to Checks.checkNotNullParameter; name and channelKey are stored
    // as given.
    Checks.checkNotNullParameter(thumbnailUrl, "thumbnailUrl");
    this.name = name;
    this.channelKey = channelKey;
    this.thumbnailUrl = thumbnailUrl;
  }

  public final boolean equals(Object obj) {
    boolean bool = true;
    if (this == obj) {
      return bool;
    }
    if (!(obj instanceof FeedArtist)) {
      return false;
    }
    FeedArtist feedArtist = (FeedArtist) obj;
    // Fields are compared in declaration order with Checks.areEqual, and the first mismatch
    // returns false.
    if (!Checks.areEqual(this.name, feedArtist.name)) {
      return false;
    }
    if (!Checks.areEqual(this.channelKey, feedArtist.channelKey)) {
      return false;
    }
    if (!Checks.areEqual(this.thumbnailUrl, feedArtist.thumbnailUrl)) {
      return false;
    }
    return bool;
  }

  public final int hashCode() {
    int nameHash = this.name.hashCode();
    // The hash is the name hash times 31, mixed with channelKey by StringUtils.hashCombine, plus
    // the hash of the thumbnail URL.
    int i = StringUtils.hashCombine(nameHash * 31, 31, this.channelKey);
    return this.thumbnailUrl.hashCode() + i;
  }

  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("FeedArtist(name=");
    sb.append(this.name);
    sb.append(", channelKey=");
    sb.append(this.channelKey);
    sb.append(", thumbnailUrl=");
    return StringUtils.build(sb, this.thumbnailUrl, ")");
  }
}
