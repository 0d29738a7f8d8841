/*
 * Reassembles framed packets from raw byte chunks using a fixed-size ring buffer.
 * pushOriginalDataToBuffer appends each chunk through writeArray. piecePackage then scans from
 * readPos for the sync header and reads the content length from the third byte. Once a whole frame
 * has arrived, it consumes the frame with readArray into packageQueue, which is handed to the
 * PackageSets worker started in the constructor. readPos, writePos and readableSize form the
 * shared ring state, and incomplete frames stay buffered until a later push completes them.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.analysis;

import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.BytesUtil;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/*缓存区（环形队列）*/
public class CircularBuffer {
    private final String TAG = "CircularBuffer";
    private final String TAG2 = "buff";

    private byte[] buffer;  //  缓存区
    private int capacity;
    private int readPos; //      读取数据索引
    private int writePos; //     写入数据索引
    /**
     * Counts bytes that have been written but not yet read. Both indices wrap lazily, so each may
     * rest at capacity.
     */
    private int readableSize;

    /**
     * Output list of extracted frames, reused and cleared on every extraction.
     */
    private LinkedList<byte[]> packageQueue = new LinkedList<>();

    private byte[] onePackage;
    private byte checkSun;

    private PackageSets mPackageSets = null;

    private long prevTime = 0;
    private long currTime = 0;

    public CircularBuffer(int cap) {
        buffer = new byte[cap];
        writePos = 0;
        readPos = 0;
        readableSize = 0;
        this.capacity = cap;
        logMessage("CircularBuffer capcity = " + capacity);

        if(mPackageSets != null)
        {
            LogUtil.w(TAG2,"mDataDispatcher stopRun");
            mPackageSets.stopRun();
            mPackageSets = null;
        }

        // Each instance starts its own PackageSets worker, and destroyBuffer is the only place
        // that stops it.
        mPackageSets = new PackageSets();
        mPackageSets.start();
    }

    public void destroyBuffer(){
        // reset runs before packageQueue is nulled because it clears that list. The instance must
        // not be pushed to or reset after this.
        reset();
        packageQueue = null;
        buffer = null;
        capacity = 0;
        mPackageSets.stopRun();
    }

    public void reset() {
        // Rewinding both indices and the count discards all buffered data logically, while the
        // array contents stay in place.
        readPos = 0;
        writePos = 0;
        readableSize = 0;
        packageQueue.clear();
    }

    private void printfBuffer(){

        LogUtil.e(TAG2,"缓冲区所有数据 从缓冲头开始：" + BytesUtil.BytestoHexStringPrintf(buffer));
        // index runs up to readPos + capacity - 1, so subtracting capacity once wraps it. For
        // example, capacity 8 with readPos 6 prints slots 6, 7, 0..5.
        int index = readPos;
        StringBuilder sb = new StringBuilder();
        for(int i = 0;  i < capacity; i++  ){
            if(index >= capacity ){
              sb.append(String.format("%02x", buffer[index-capacity]) + " ");
            }else{
              sb.append(String.format("%02x", buffer[index]) + " ");
            }
            index++;
        }
        LogUtil.e(TAG2,"缓冲区所有数据 从读取位开始："+sb.toString());

    }

    //添加数据到环形队列并 将数据提取到队列中
    private int writeArray(byte[] src, int len) {
        // Writing is all-or-nothing: if the chunk would push readableSize past capacity, nothing
        // is written and -1 is returned. For example, capacity 64 with 60 unread bytes rejects a
        // 5-byte chunk.
        if (!isSpaceEnough(len)) {
           return -1;
        }

        for (int i = 0; i < len; i++) {
            writeByte(src[i]);
        }
        return 0;
    }

    //写入一个字节，索引0开始
    private void writeByte(byte src) {
        // The wrap is applied before the write, so filling the last slot leaves writePos at
        // capacity. With capacity 8, writing slot 7 leaves writePos at 8, and the next byte goes
        // to slot 0.
        if (writePos == capacity) {
            writePos = 0;
            logMessage("writePos set 0");
        }
        buffer[writePos++] = src;
        readableSize++;
    }

    //读取一个有效数据，索引0开始
    private byte[] readArray(int len) {

        byte[] dst;

        // Reads larger than the unread count return null without moving readPos.
        if (IsEmpty() || len > capacity || len > readableSize) {
            logMessage("ReadArray error!");
            return null;
        }

        dst = new byte[len];
        for (int i = 0; i < len; i++) {
            dst[i] = readByte();
        }

        LogUtil.v(TAG2,"readArray: " +BytesUtil.BytestoHexStringPrintf(dst));

        // Bytes before the first header are still consumed from the ring but dropped from the
        // result. If no header is present, the result is an empty array.
        if(dst[0] != (byte) ProtocolVh.SYNC_FLAG_HEADER){
            byte [] dst1;
            LogUtil.e(TAG2,"数据第一个字节不是正确的头: " +BytesUtil.BytestoHexStringPrintf(dst));
            int i = 0;
            for(; i < len; i++){
                if(dst[i] == (byte) ProtocolVh.SYNC_FLAG_HEADER){ break;}
            }
            LogUtil.i(TAG2,"size: " + dst.length + " len:" + len + " j: " + i );
            dst1 = Arrays.copyOfRange(dst,i,len);
            LogUtil.e(TAG2,"截取后的数组：" +BytesUtil.BytestoHexStringPrintf(dst1));
            dst = dst1;
        }

        return dst;
    }

    //读取一个字节，索引0开始
    private byte readByte() {
        // Uses the same lazy wrap as writeByte, and readableSize drops by one per byte read.
        if (readPos == capacity) {
            readPos = 0;
            logMessage("readPos set 0");
        }
        readableSize--;
        return buffer[readPos++];
    }

    //缓冲区是否为空
    private boolean IsEmpty() {
        if (readableSize == 0) {
            logMessage("IsEmpty!");
            return true;
        }
        return false;
    }

    private int getWriteAndReadDis() {
        if (writePos < readPos) {
            return (capacity + writePos - readPos);
        } else {
            return (writePos - readPos);
        }

    }

    /**
     * Counts bytes from currPos up to writePos across the wrap. For example, capacity 100,
     * writePos 10 and currPos 95 give 100 + 10 - 95 = 15.
     */
    private int getDisCurrPosToEnd(int currPos) {
        if (writePos < currPos) {
            return (capacity + writePos - currPos);
        } else {
            return (writePos - currPos);
        }

    }

    //缓冲区空间是否够
    private boolean isSpaceEnough(int writeLen) {
        if ((readableSize + writeLen) > capacity) {
            logMessage("IsWriteEnough!");
            return false;
        }
        return true;
    }

    private List<byte[]> extractAllPackage(byte head){
        // Returns the packageQueue field itself, refilled by piecePackage, and drops
        // piecePackage's status code.
        packageQueue.clear();
        piecePackage(head);
        return packageQueue;

    }

    //各一帧数据提取出来,放入集合
    private int piecePackage(byte head) {
        // Scans the unread bytes from readPos for head, with i holding the candidate's offset from
        // readPos. It returns -2 or -3 as soon as a frame is incomplete, otherwise -1 if no frame
        // was extracted, else 0. A partial frame and any bytes before it stay unread for the next
        // push.
        int ret = 0;
        int fromIndex = readPos;
        int pieceCnt = 0;
        int readSize = readableSize;
        for (int i = 0; i < readSize; i++) {
            int contSize;
            if (fromIndex >= capacity) {
                fromIndex = 0;
            }
            // Non-header bytes are skipped but not consumed. They are discarded only together with
            // a complete frame behind them.
            if (buffer[fromIndex] != head) {
                fromIndex++;
                continue;
            }

            //确保剩余长度能够判断第三个字节（数据长度）
            if (getDisCurrPosToEnd(fromIndex) <= 2) {
                LogUtil.w(TAG2,"不是完整包 后面没有包长度: "+ getDisCurrPosToEnd(fromIndex));
                return -2;
            }

            // Wraps the length index by hand. With capacity 100 and the header at 99, the length
            // is read from slot 1.
            if ((fromIndex + 2) >= capacity) {
                contSize = buffer[fromIndex + 2 - capacity]&0xff;  //数据长度
                LogUtil.w(TAG2,"长度index越界: " + (fromIndex + 2 - capacity));
            } else {
                contSize = buffer[fromIndex + 2]&0xff;  //数据长度
            }


            // A length above 32 is treated as a false header. The byte is overwritten with 0 so
            // later scans no longer match it, and the scan moves on.
            if(contSize > 32){
                LogUtil.w(TAG2,"内容长度异常: "+ contSize);
                printfBuffer();
                buffer[fromIndex] = 0;
                fromIndex++;
                continue;
            }

            //确保剩余数据足够一整包
            if (getDisCurrPosToEnd(fromIndex) <= (contSize + 3)) {
                LogUtil.w(TAG2,"不是完整包 后面的数据，不够一包: "+ getDisCurrPosToEnd(fromIndex));
                return -3;
            }


            int cpySize = (contSize + 3) + 1;
            // Adding i makes readArray also consume the skipped bytes before the header, which it
            // then trims. A header at offset 2 with contSize 5 consumes 11 bytes and queues a
            // 9-byte frame.
            int totalCopy = (cpySize + i); //总共复制的长度

            // Copies the frame without moving readPos, and the copy is kept only in onePackage.
            onePackage = pickOutOnePackageData(totalCopy, readPos);

            packageQueue.add(readArray(totalCopy));

            // Restarts the scan at the new readPos. i = -1 becomes 0 after the loop increment.
            fromIndex = readPos;
            readSize = readableSize;
            i = -1;
            pieceCnt++;
        }

        if (pieceCnt == 0) {
            LogUtil.w(TAG2,"没有找到包标志");
            ret = -1;
        }

        return ret;
    }

    //逐个字节复制，带环形翻转处理，从0开始
    private byte[] pickOutOnePackageData(int len, int fromIndex) {
        byte[] retPickData;
        if (IsEmpty() || len > capacity || len > readableSize) {
            LogUtil.e(TAG2,"pickOut ReadArray error： "+ len);
            return null;
        }

        retPickData = new byte[len];
        // Unlike readArray, this walks a local index with its own wrap, leaving readPos and
        // readableSize untouched.
        int index = fromIndex;
        for (int i = 0; i < len; i++) {
            if (index >= capacity) {
                index = 0;
            }

            retPickData[i] = buffer[index++];
        }

        if(retPickData[0] != (byte) ProtocolVh.SYNC_FLAG_HEADER){
            LogUtil.w(TAG2,"pickOut 数据第一个字节不是正确的头: " +BytesUtil.BytestoHexStringPrintf(retPickData));
            int i = 0;
            for(; i < len; i++){
                if(retPickData[i] == (byte) ProtocolVh.SYNC_FLAG_HEADER){ break;}
            }
            byte [] dst1;
            dst1 = Arrays.copyOfRange(retPickData,i,len);
            LogUtil.w(TAG2,"pickOut 截取后的数组：" +BytesUtil.BytestoHexStringPrintf(dst1));
            retPickData = dst1;
        }

        return retPickData;
    }

    private int checkPackage(byte[] pkgList, int contLen) {
        // The last byte is the checksum. With no content it must be 0. Otherwise it must equal the
        // byte sum (mod 256) of bytes from index 3 up to the checksum, so content 0x10, 0x20 needs
        // 0x30. When byte 1 is 0x81, the byte just before the checksum is also excluded.
        checkSun = pkgList[pkgList.length - 1];
        if (contLen == 0) {
            //没有数据字节点
            if (checkSun != 0) {
                LogUtil.w(TAG2,"没有内容 checkSun != 0 校验错误");
                return -1;
            }
        } else {
            byte sum = 0;
            if(pkgList[1] == (byte)0x81){
                for (int i = 3; i < (pkgList.length - 2); i++) {
                    sum += pkgList[i];
                }
            }else{
                for (int i = 3; i < (pkgList.length - 1); i++) {
                    sum += pkgList[i];
                }
            }

            if (checkSun != sum) {
                LogUtil.w(TAG2,"checkSun != tempSun 校验错误: " + checkSun + " " + sum);
                return -2;
            }
        }

        return 0;
    }

    private int analyzeOriginalData(byte[] pkg, int pkgSize) {
       int  ret = writeArray(pkg, pkgSize);
       // On overflow the whole buffer is reset, including any partial frame, and the incoming
       // chunk is dropped.
       if(ret == -1){
            LogUtil.w(TAG2, "writeArray 失败 缓冲器溢出 ");
            reset();
        }else
        {
            extractAllPackage((byte) ProtocolVh.SYNC_FLAG_HEADER);
            if (packageQueue.size() == 0) {
                ret = -1;
            }else{
                // Frames are passed in the packageQueue field, which the next extraction clears
                // again.
                mPackageSets.addAllPackageData(packageQueue);
            }

        }

         return  ret;

    }

    public void pushOriginalDataToBuffer(byte[] srcData) {
        LogUtil.v(TAG2,"push原始数据: " +  BytesUtil.BytestoHexStringPrintf(srcData));
        // The status from analyzeOriginalData is ignored, so callers get no signal for an overflow
        // or for a push that completed no frame.
        analyzeOriginalData(srcData,srcData.length);
    }

    private void logMessage(String msg) {
        LogUtil.w(TAG, msg);
    }
}
