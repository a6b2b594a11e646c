/*
 * Rewrites each incoming format before handing it to the superclass. It picks the override item
 * set if one is set, else the format's own, then swaps in a replacement from overrideMap keyed by
 * that set's id. It also removes one metadata entry. A new Descriptor is built only when the item
 * set or metadata object actually changed.
 */
package unnamed;

import java.util.Map;

public final class ReplacingMetadataFilter extends TrackSampleQueue {
   public final Map overrideMap;
   public ItemSet overrideItemSet;

   @Override
   public final Descriptor adjustFormat(Descriptor format) {
      ItemSet itemSet = this.overrideItemSet;
      if (itemSet == null) {
         itemSet = format.itemSet;
      }

      if (itemSet != null) {
         // A set with no mapped id passes through unchanged.
         ItemSet replacement = (ItemSet)this.overrideMap.get(itemSet.id);
         if (replacement != null) {
            itemSet = replacement;
         }
      }

      // Drop the transport stream timestamp entry from the metadata, if present
      TimedEntryList metadata = format.metadata;
      if (metadata != null) {
         TimedEntry[] entries = metadata.entries;
         int count = entries.length;
         int i = 0;

         int timestampIndex;
         // Finds only the first owned frame with that owner. Any later matches stay.
         while(true) {
            if (i >= count) {
               timestampIndex = -1;
               break;
            }

            TimedEntry entry = entries[i];
            if (entry instanceof OwnedFrame && "com.apple.streaming.transportStreamTimestamp".equals(((OwnedFrame)entry).owner)) {
               timestampIndex = i;
               break;
            }

            ++i;
         }

         if (timestampIndex != -1) {
            // When the timestamp frame was the only entry, metadata becomes null rather than an
            // empty list.
            if (count == 1) {
               metadata = null;
            } else {
               TimedEntry[] remaining = new TimedEntry[count - 1];
               i = 0;

               while(true) {
                  if (i >= count) {
                     break;
                  }

                  if (i != timestampIndex) {
                     // Entries after the removed one shift down by one. For example, with 4
                     // entries and the timestamp at index 1, entries 0, 2 and 3 land at 0, 1 and
                     // 2.
                     remaining[i < timestampIndex ? i : i - 1] = entries[i];
                  }

                  ++i;
               }

               metadata = new TimedEntryList(remaining);
            }
         }
      }

      // Compares by reference, so an untouched format reaches the superclass as the same object.
      if (itemSet != format.itemSet || metadata != format.metadata) {
         DescriptorBuilder builder = format.buildUpon();
         builder.itemSet = itemSet;
         builder.metadata = metadata;
         format = new Descriptor(builder);
      }

      return super.adjustFormat(format);
   }

   public ReplacingMetadataFilter(BufferAllocator allocator, SessionManager sessionManager, SessionEventDispatcher eventDispatcher, Map overrideMap) {
      super(allocator, sessionManager, eventDispatcher);
      this.overrideMap = overrideMap;
   }
}
