/*
 * Widget that shows one AnimatedSprite. readState loads the resource ids and the starting sequence
 * and frame, onActivate builds the animation from them through the host, and onDeactivate drops
 * it. The sprite is painted only while the animation exists, offset into the widget's inner area.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteEntity extends Widget {
    private int imageGroup;
    public int imageIndex;
    private int dataGroup, dataIndex, extra1, extra2;
    private int sequence;
    private int frame;
    private int time;
    private AnimatedSprite animation;

    public SpriteEntity(GameCanvas host) {
        super(host);
        sequence = -1;
        this.kind = 2;
    }

    public final void paint(ClipPainter painter) {
        super.paint(painter);
        if (animation != null) {
            painter.translate(bounds.x, bounds.y);
            painter.translate(innerBounds.x, innerBounds.y);
            animation.draw(painter);
            // Translations are undone in reverse order so the painter's origin is restored
            // afterwards.
            painter.translate(-innerBounds.x, -innerBounds.y);
            painter.translate(-bounds.x, -bounds.y);
        }
    }

    public final void readState(DataInputStream stream) throws IOException {
        imageGroup = stream.readShort();
        imageIndex = stream.readShort();
        dataGroup = stream.readShort();
        dataIndex = stream.readShort();
        extra1 = stream.readShort();
        extra2 = stream.readShort();
        // Sequence and frame are signed bytes, so -1 selects no sequence. The next byte and
        // boolean are read only to advance the stream.
        sequence = stream.readByte();
        frame = stream.readByte();
        stream.readByte();
        stream.readBoolean();
        time = 0;
    }

    public final void onActivate() throws IOException {
        animation = host.createAnimation(imageGroup, imageIndex, dataGroup, dataIndex, extra1,
                extra2);
        animation.setSequence(sequence, time);
        animation.updateTime(time);
        animation.setFrame(frame);
        Rect box = animation.bounds;
        // box is the animation's own bounds object. Negating its corner as the new position puts
        // the box's top-left at the origin when the sprite sat at (0, 0).
        animation.setPosition(-box.x, -box.y);
        setContentSize(animation.getWidth(), animation.getHeight());
    }

    public final void onDeactivate() throws IOException {
        animation = null;
    }
}
