/*
 * Runs one progressive media load for a URI. Each pass opens the counting source at the saved
 * position and, when response headers give a metadata interval, wraps it in a MetadataDataSource.
 * It then initializes the extractor holder and reads until the extractor asks to seek or stop, or
 * the load is cancelled. Reading pauses whenever the shared LoadGate is closed. Each time more
 * than checkInterval bytes pass, the gate is closed and the owner's handler is asked to continue
 * loading. a() does the work on the loading thread, while b() only sets the volatile cancelled
 * flag that both loops poll.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.Map;

public final class qR implements zy {
   public final CountingSource dataSource;
   public final Holder loader;
   public final MediaPeriodHost listener;
   public boolean released;
   public final LoadGate condition;
   public final SeekPosition loadingState;
   public boolean finished;
   public TrackSink loadTask;
   public final long id;
   public final MediaPeriodHost owner;
   public final Uri uri;
   public RequestSpec dataSpec;
   public volatile boolean cancelled;
   public long bytesLoaded;

   public qR(MediaPeriodHost listener, Uri uri, ReadableSource extractorsFactory, Holder loader, MediaPeriodHost listener2, LoadGate condition) {
      this.owner = listener;
      this.uri = uri;
      this.dataSource = new CountingSource(extractorsFactory);
      this.loader = loader;
      this.listener = listener2;
      this.condition = condition;
      this.loadingState = new SeekPosition();
      // Starts true so the first pass seeks the extractor to the start position; a() clears it
      // after that seek.
      this.finished = true;
      // Ids come from a shared atomic counter, so each load gets a distinct id even when created
      // on different threads.
      this.id = LoadIds.NEXT_ID.getAndIncrement();
      this.dataSpec = this.buildDataSpec(0L);
   }

   @Override
   public final void a() throws IOException {
      // 0 = continue reading, 1 = seek requested, anything else ends the load
      int result = 0;

      // The outer loop reopens the source after a seek, because finally turns result 1 back into
      // 0. Any other non-zero result, or cancellation, ends the load.
      while (result == 0 && !this.cancelled) {
         try {
            long position = this.loadingState.position;
            this.dataSpec = this.buildDataSpec(position);
            long length = this.dataSource.open(this.dataSpec);
            if (this.cancelled) {
               break;
            }

            // A length of -1 stays unknown. Otherwise it becomes the end offset in the whole
            // stream: 5000 bytes opened at position 2000 gives 7000.
            if (length != -1L) {
               length += position;
               this.owner.handler.post(new PeriodTask(this.owner, 2));
            }

            this.owner.metadataHeaders = StreamMetadataHeaders.parse(this.dataSource.upstream.responseHeaders());
            ReadableSource extractorInput = this.dataSource;
            // A metadata interval of -1 means there is no interleaved metadata, so the plain
            // counting source is used.
            if (this.owner.metadataHeaders != null && this.owner.metadataHeaders.metadataInterval != -1) {
               extractorInput = new MetadataDataSource(this.dataSource, this.owner.metadataHeaders.metadataInterval, this);
               MediaPeriodHost listener = this.owner;
               this.loadTask = listener.prepareTrackOutput(new TrackKey(0, true));
               this.loadTask.setFormat(MediaPeriodHost.METADATA_FORMAT);
            }

            this.loader.init(extractorInput, this.uri, this.dataSource.upstream.responseHeaders(), position, length, this.listener);
            ContainerParser extractor;
            // Whenever metadata headers were parsed, seeking is turned off on an MP3 parser.
            if (this.owner.metadataHeaders != null) {
               extractor = (ContainerParser) this.loader.extractor;
               if (extractor instanceof Mp3Parser) {
                  ((Mp3Parser) extractor).seekingDisabled = true;
               }
            }

            if (this.finished) {
               Holder extractorHolder = this.loader;
               long bytesLoaded = this.bytesLoaded;
               extractor = (ContainerParser) extractorHolder.extractor;
               extractor.seek(position, bytesLoaded);
               this.finished = false;
            }

            // baseline marks where the last continue-loading request was made, and starts at the
            // opened position.
            long baseline = position;

            while (result == 0 && !this.cancelled) {
               try {
                  LoadGate gate = this.condition;
                  synchronized (gate) {
                     // ждём, пока условие не откроется
                     while (!gate.open) {
                        gate.wait();
                     }
                  }
               } catch (InterruptedException e) {
                  // Interruption during the wait surfaces as InterruptedIOException so that a()
                  // only has to declare IOException.
                  throw new InterruptedIOException();
               }

               Holder loader = this.loader;
               SeekPosition loadingState = this.loadingState;

               ContainerParser extractor2 = (ContainerParser) loader.extractor;
               ParserInput output = (ParserInput) loader.input;
               result = extractor2.read(output, loadingState);

               position = this.loader.currentInputPosition();
               // With baseline 0 and checkInterval 1000, reading past byte 1000 closes the gate
               // and posts continueLoadingTask. The next iteration then blocks in the wait above
               // until the gate opens again.
               if (position > baseline + this.owner.checkInterval) {
                  this.condition.close();
                  this.owner.handler.post(this.owner.continueLoadingTask);
                  baseline = position;
               }
            }
         } finally {
            // On a seek request, the target the extractor wrote into loadingState is kept and the
            // next pass opens there. Otherwise the current input position, when known, is saved so
            // a later a() call resumes from it.
            if (result == 1) {
               result = 0;
            } else if (this.loader.currentInputPosition() != -1L) {
               this.loadingState.position = this.loader.currentInputPosition();
            }

            Nc.w(this.dataSource);
         }
      }

   }

   @Override
   public final void b() {
      // Only sets the flag; a blocked gate wait or read is not interrupted, so cancellation takes
      // effect at the next check in a().
      this.cancelled = true;
   }

   public final RequestSpec buildDataSpec(long position) {
      Collections.emptyMap();
      String cacheKey = this.owner.cacheKey;
      Map headers = MediaPeriodHost.REQUEST_HEADERS;
      Uri uri = this.uri;
      Nc.v(uri, "The uri must be set.");
      // Every request carries the owner's cacheKey and the shared REQUEST_HEADERS; only the start
      // position changes between passes.
      return new RequestSpec(uri, 1, null, headers, position, -1L, cacheKey, 6);
   }
}
