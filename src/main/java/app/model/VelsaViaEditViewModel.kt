/*
 * Walks recognised text through a fixed sequence of name, phone, email and address steps, marks
 * the word boxes detected for each step and publishes the result through LiveData. init turns the
 * text into a map of word boxes, then nextStep is called once per finished step: it saves the
 * entered value, clears all marks, runs the next step's detector through the inner TextAnalyzer,
 * marks the matching boxes and publishes step, input words and boxes. onTap and onValueChanged
 * record user edits on the current Step entry and republish. Step entries are enum singletons, so
 * their flags and addressProperty are shared by every instance of this view model.
 */
package app.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velsavia.AddressDetector
import app.velsavia.AddressProperty
import app.velsavia.BoundingBox
import app.velsavia.EmailDetector
import app.velsavia.NameDetector
import app.velsavia.PhoneDetector
import app.velsavia.VelsaViaEditDetails
import app.velsavia.Text
import app.velsavia.UrlDetector
import se.melterel.contactsync.log.LogFacade
import java.util.LinkedList

class VelsaViaEditViewModel : ViewModel(), LogFacade {

    @Suppress("EnumEntryName")
    enum class Step(val idx: Int) : LogFacade {
        INIT(-1),
        NAME(0),
        PHONE(1),
        EMAIL(2),
        ADDRESS(3),
        DONE(-1);

        /**
         * Set by nextStep to whether any box was marked for this step.
         */
        var detectedValues = false
        /**
         * Only onTap sets this, and nothing here clears it again.
         */
        var detectedValueChanged = false
        var valueChanged = false
        /**
         * Set by nextStep when entering ADDRESS and cleared by onTap or onValueChanged, so it
         * survives only while the user has not edited the detection.
         */
        var addressProperty : AddressProperty? = null
    }

    val velsaViaEditDetails : VelsaViaEditDetails = VelsaViaEditDetails()

    var step = MutableLiveData(Step.INIT)
    var allBoxes = MutableLiveData<MutableMap<Int, BoundingBox>>(mutableMapOf())
    var inputValue = MutableLiveData<List<String>>(mutableListOf())

    fun init(resultText: Text) {
        val boxes = getBoxesFromResultText(resultText)
        nextStep(resultText, boxes, Step.INIT)
    }

    /**
     * Builds one BoundingBox per word, skipping null blocks, lines, words and words without a box.
     */
    private fun getBoxesFromResultText(resultText: Text): MutableMap<Int, BoundingBox> {
        val allBoxes = mutableMapOf<Int, BoundingBox>()

        for ((blockIdx, block) in resultText.textBlocks.withIndex()) {

            if (block == null) {
                continue
            }

            block.lines?.let { lines ->
                for ((lineIdx, line) in lines.withIndex()) {

                    if (line == null) {
                        continue
                    }

                    line.elements?.let { words ->
                        for ((wordIdx, word) in words.withIndex()) {
                            val boundingBox = word?.boundingBox ?: continue
                            val box = BoundingBox(
                                boundingBox,
                                word.text,
                                blockIdx * 10000 + lineIdx * 100 + wordIdx
                            )

                            // The key is the hash of the word text concatenated with the box's
                            // string form, so two words with the same text and box share one entry
                            // and the later one wins.
                            allBoxes[(word.text + boundingBox).hashCode()] = box
                        }
                    }
                }
            }
        }

        return allBoxes
    }

    fun onNext(
        resultText: Text,
        boxes: MutableMap<Int, BoundingBox>,
        currentStep: Step,
        value: String
    ) {
        nextStep(resultText, boxes, currentStep, value)
    }

    /**
     * At INIT the default empty value is never stored because the when below ignores INIT and
     * DONE.
     */
    private fun nextStep(resultText: Text,
                         boxes: MutableMap<Int, BoundingBox>,
                         current: Step,
                         enteredValue: String = "") {

        logger.info("nextStep, step: $current, value: $enteredValue")

        // Update the corresponding property based on the current step
        when (current) {
            Step.NAME -> velsaViaEditDetails.name = enteredValue.trim()
            Step.PHONE -> velsaViaEditDetails.phone = enteredValue.trim()
            Step.EMAIL -> velsaViaEditDetails.email = enteredValue.trim()
            Step.ADDRESS -> {
                // A detected address structure is kept in preference to the typed text, unless a
                // tap or edit cleared it.
                velsaViaEditDetails.address = if (current.addressProperty != null) {
                    current.addressProperty!!.buildAddress()
                } else {
                    enteredValue.trim()
                }
            }
            else -> {}
        }

        // Clears every mark first so that only boxes found for the next step end up marked.
        boxes.forEach { (_, box) ->
            box.isMarked = false
        }

        // Determine the next step
        val next = when (current) {
            Step.INIT -> Step.NAME
            Step.NAME -> Step.PHONE
            Step.PHONE -> Step.EMAIL
            Step.EMAIL -> Step.ADDRESS
            else -> Step.DONE
        }

        // DONE returns before any detection, so inputValue and allBoxes keep their values from the
        // address step.
        if (next == Step.DONE) {
            step.value = next
            return
        }

        val textAnalyzer = TextAnalyzer(resultText.textBlocks, boxes)
        val tempBoxes = when (next) {
            Step.NAME -> {
                // Email and URL boxes are found without setting isUsed; only their joined text is
                // handed to the name detector.
                textAnalyzer.findName(
                    textAnalyzer.findEmail(false),
                    textAnalyzer.findUrl(false)
                )
            }
            Step.PHONE -> {
                textAnalyzer.findPhone()
            }
            Step.EMAIL -> {
                textAnalyzer.findEmail()
            }
            else -> {
                val boundingBoxes = textAnalyzer.findAddress()
                val addressDetector : AddressDetector? = textAnalyzer.mAddressDetector
                // findAddress assigns mAddressDetector before calling detect, so it is non-null
                // here even when detection found nothing.
                next.addressProperty = addressDetector!!.addressProperty

                logger.info("Step: $next, addressProperty: ${next.addressProperty}")
                boundingBoxes
            }
        }

        // Keeps boxes whose hashCode matches a detected box. The hash list is rebuilt for every
        // element, so cost grows with boxes times detected boxes.
        val filteredList : List<BoundingBox> = boxes.values.filter { tempBoxes.map { box -> box.hashCode() }.contains(it.hashCode()) }

        next.detectedValues = filteredList.isNotEmpty()

        filteredList.forEach { box ->
            logger.info("Found step box hash in temp box hashes, box: ${box.text}, weight: ${box.weight}")
            box.isMarked = true
        }

        step.value = next
        // For an address with a structure, the input words are its built string split on single
        // spaces; otherwise they are the marked boxes' texts in weight order.
        inputValue.value =
            if (next == Step.ADDRESS && next.addressProperty != null) {
                next.addressProperty!!.buildAddress().split(" ")
            } else {
                boxes.values.filter { it.isMarked }.sortedBy { it.weight }.map { it.text }
            }

        allBoxes.value = boxes
    }

    /**
     * Rebuilds the input words from whichever boxes are marked now, in weight order, and drops
     * addressProperty so nextStep saves the typed value at ADDRESS.
     */
    fun onTap(currentStep: Step, boxes: MutableMap<Int, BoundingBox>) {
        currentStep.detectedValueChanged = true
        currentStep.valueChanged = false
        currentStep.addressProperty = null

        inputValue.value = boxes.values.filter { it.isMarked }.sortedBy { it.weight }.map { it.text }

        allBoxes.value = boxes
    }

    /**
     * Takes the words as given without reading the marks, and also drops addressProperty.
     */
    fun onValueChanged(currentStep: Step,
                       boxes: MutableMap<Int, BoundingBox>,
                       value: List<String>) {

        currentStep.valueChanged = true
        currentStep.addressProperty = null

        inputValue.value = value

        allBoxes.value = boxes
    }

    /**
     * Only the step changes; velsaViaEditDetails and the Step flags keep their values.
     */
    fun reset() { step.value = Step.INIT }

    /**
     * Each find method runs one detector over the shared box map, turns returned hashes into boxes
     * and usually flags them as used.
     */
    private inner class TextAnalyzer(private val textBlocks: MutableList<Text.TextBlock>,
                                     private val boxes: MutableMap<Int, BoundingBox>) {

        var mAddressDetector : AddressDetector? = null

        /**
         * Find and return the bounding boxes holding a name.
         */
        fun findName(emailBoxes: MutableList<BoundingBox>, urlBoxes: MutableList<BoundingBox>): MutableList<BoundingBox> {

            val nameDetector = NameDetector(
                textBlocks,
                boxes,
                calculateBoundingBoxText(emailBoxes),
                calculateBoundingBoxText(urlBoxes)
            )

            // A null result yields an empty list, and hashes absent from the map are dropped
            // silently.
            val nameHashes = nameDetector.detect() ?: return LinkedList()
            val mutableListBoundingBoxes = hashesToBoundingBoxes(nameHashes.toMutableList(), boxes)

            setUsedBoundingBoxes(mutableListBoundingBoxes)

            return mutableListBoundingBoxes
        }

        fun findPhone(): MutableList<BoundingBox> {
            val phoneDetector = PhoneDetector(textBlocks, boxes)
            val phoneHashes = phoneDetector.detect() ?: return LinkedList()
            val mutableListBoundingBoxes = hashesToBoundingBoxes(phoneHashes.toMutableList(), boxes)
            setUsedBoundingBoxes(mutableListBoundingBoxes)
            return mutableListBoundingBoxes
        }

        fun findEmail(setUsed: Boolean = true): MutableList<BoundingBox> {
            val emailDetector = EmailDetector(textBlocks, boxes)
            val emailHashes = emailDetector.detect() ?: return LinkedList()
            val mutableListBoundingBoxes = hashesToBoundingBoxes(emailHashes.toMutableList(), boxes)
            if (setUsed) setUsedBoundingBoxes(mutableListBoundingBoxes)
            return mutableListBoundingBoxes
        }

        fun findUrl(setUsed: Boolean = true): MutableList<BoundingBox> {
            val urlDetector = UrlDetector(textBlocks, boxes)
            val urlHashes = urlDetector.detect() ?: return LinkedList()
            val mutableListBoundingBoxes = hashesToBoundingBoxes(urlHashes.toMutableList(), boxes)
            if (setUsed) setUsedBoundingBoxes(mutableListBoundingBoxes)
            return mutableListBoundingBoxes
        }

        fun findAddress(): MutableList<BoundingBox> {
            mAddressDetector = AddressDetector(textBlocks, boxes)
            val addressHashes = mAddressDetector!!.detect() ?: return LinkedList()
            val mutableListBoundingBoxes = hashesToBoundingBoxes(addressHashes.toMutableList(), boxes)
            setUsedBoundingBoxes(mutableListBoundingBoxes)
            return mutableListBoundingBoxes
        }

        /**
         * Looks up each hash in the given map, keeping detector order and skipping misses.
         */
        private fun hashesToBoundingBoxes(hashes: MutableList<Int>, boxes: MutableMap<Int, BoundingBox>)
                : MutableList<BoundingBox> {

            val mutableListBoundingBoxes = ArrayList<BoundingBox>()

            for (hash in hashes) {
                val box = boxes[hash]
                if (box != null) {
                    mutableListBoundingBoxes.add(box)
                }
            }

            return mutableListBoundingBoxes.toMutableList()
        }

        private fun setUsedBoundingBoxes(boxes: MutableList<BoundingBox>) {
            for (box in boxes) { box.isUsed = true }
        }

        /**
         * A null list gives an empty string, and an empty list also gives one.
         */
        private fun calculateBoundingBoxText(boxes: MutableList<BoundingBox>?): String {
            return boxes?.joinToString(" ") { it.text } ?: ""
        }
    }

}
