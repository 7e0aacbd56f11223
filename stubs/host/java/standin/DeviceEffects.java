/*
 * Stand-in for the device's audio effects (the platform's bundled equalizer, bass boost and
 * virtualizer), on top of Robolectric's effect shadows, which know only the equalizer's band count:
 * a band's level, the level range or a strength could not be read before being set. The equalizer
 * has five bands from 60 Hz to 14 kHz, levels -15..15 dB, flat at start, and the platform's ten
 * presets, each setting the band levels; bass boost and virtualizer take a strength, 0 at start.
 * Registered in robolectric.properties.
 */
package standin;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

public final class DeviceEffects {
	private static final int[] CENTER_FREQUENCIES = { 60000, 230000, 910000, 3600000, 14000000 };
	private static final String[] PRESETS = { "Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock" };
	private static final short[][] PRESET_LEVELS = { { 300, 0, 0, 0, 300 }, { 500, 300, -200, 400, 400 }, { 600, 0, 200, 400, 100 },
			{ 0, 0, 0, 0, 0 }, { 300, 0, 0, 200, -100 }, { 400, 100, 900, 300, 0 }, { 500, 300, 0, 100, 300 },
			{ 400, 200, -200, 200, 500 }, { -100, 200, 500, 100, -200 }, { 500, 300, -100, 300, 500 } };

	private DeviceEffects() {
	}

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
	}

	private static Optional<ByteBuffer> shorts(short... values) {
		ByteBuffer buffer = buffer(2 * values.length);
		for (short value : values)
			buffer.putShort(value);
		return Optional.of((ByteBuffer) buffer.rewind());
	}

	private static Optional<ByteBuffer> ints(int... values) {
		ByteBuffer buffer = buffer(4 * values.length);
		for (int value : values)
			buffer.putInt(value);
		return Optional.of((ByteBuffer) buffer.rewind());
	}

	/** Android 15's effect set-up, which Robolectric's shadow misses: the effect keeps its session. */
	@Implements(AudioEffect.class)
	public static class DeviceEffect extends ShadowAudioEffect {
		@Implementation
		protected int native_setup(Object reference, String type, String uuid, int priority, int session, int deviceType, String deviceAddress,
				int[] id, Object[] descriptor, Parcel attribution, boolean probe) {
			return native_setup(reference, type, uuid, priority, session, id, descriptor, null);
		}
	}

	@Implements(Equalizer.class)
	public static class DeviceEqualizer extends DeviceEffect {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
			int index = key.limit() >= 8 ? key.getInt(4) : 0;
			switch (key.getInt(0)) {
			case Equalizer.PARAM_NUM_BANDS:
				return shorts((short) CENTER_FREQUENCIES.length);
			case Equalizer.PARAM_LEVEL_RANGE:
				return shorts((short) -1500, (short) 1500);
			case Equalizer.PARAM_BAND_LEVEL:
				return shorts((short) 0);
			case Equalizer.PARAM_CENTER_FREQ:
				return ints(CENTER_FREQUENCIES[index]);
			case Equalizer.PARAM_GET_NUM_OF_PRESETS:
				return shorts((short) PRESETS.length);
			case Equalizer.PARAM_GET_PRESET_NAME:
				return Optional.of(ByteBuffer.wrap((PRESETS[index] + "\0").getBytes()));
			default:
				return Optional.empty();
			}
		}

		@Override
		@Implementation
		protected int native_setParameter(int parameterSize, byte[] parameter, int valueSize, byte[] value) {
			int status = super.native_setParameter(parameterSize, parameter, valueSize, value);
			if (ByteBuffer.wrap(parameter).order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
				short[] levels = PRESET_LEVELS[ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0)];
				for (int band = 0; band < levels.length; band++)
					super.native_setParameter(8, ints(Equalizer.PARAM_BAND_LEVEL, band).get().array(), 2, shorts(levels[band]).get().array());
			}
			return status;
		}
	}

	/** Bass boost and virtualizer alike: the strength can be set, and is 0 until it is. */
	private static Optional<ByteBuffer> strength(ByteBuffer parameter) {
		switch (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
		case BassBoost.PARAM_STRENGTH_SUPPORTED:
			return ints(1);
		case BassBoost.PARAM_STRENGTH:
			return shorts((short) 0);
		default:
			return Optional.empty();
		}
	}

	@Implements(BassBoost.class)
	public static class DeviceBassBoost extends DeviceEffect {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			return strength(parameter);
		}
	}

	@Implements(Virtualizer.class)
	public static class DeviceVirtualizer extends DeviceEffect {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			return strength(parameter);
		}
	}
}
